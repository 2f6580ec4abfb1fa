/*
 * Defines a reading row with a string key derived from its chapter and paragraph.
 */
package id.web.ibuku.reader

/** Satu baris pada mode baca: paragraf, atau header (para < 0) berisi judul bab. */
data class BarisBaca(
    val chapter: Int,
    val para: Int,
    val paraObj: Para?,
    val judulBab: String?
) {
    /**
     * Chapter 3 gives "c3-h" for any negative para, otherwise a key such as "c3-p5".
     */
    val key get() = if (para < 0) "c$chapter-h" else "c$chapter-p$para"
}
