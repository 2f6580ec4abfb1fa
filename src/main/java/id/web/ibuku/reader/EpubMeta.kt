package id.web.ibuku.reader

/**
 * Hasil urai sebuah EPUB.
 */
data class EpubMeta(
    val title: String,
    val author: String,
    val coverEntry: String?,
    val chapters: List<Pair<String, String>>,
)
