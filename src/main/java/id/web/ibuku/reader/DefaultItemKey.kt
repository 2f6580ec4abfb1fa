package id.web.ibuku.reader

/** Selalu mengembalikan null, apa pun item-nya. */
private val DefaultItemKey: (Any?) -> Any? = { null }
