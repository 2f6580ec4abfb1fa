/*
 * Plain value of chapter, para, start and end, with data-class equality.
 */
package id.web.ibuku.reader

data class SelTeks(val chapter: Int, val para: Int, val start: Int, val end: Int)
