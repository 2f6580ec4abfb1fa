package id.web.ibuku.reader

/** Satu kutipan. */
data class Kutipan(val q: String, val a: String, val b: String)
