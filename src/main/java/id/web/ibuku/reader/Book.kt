/*
 * Stores one library entry with its file details, last reading position and totals, derives a 0..1
 * progress from them, and converts to and from a JSONObject. toJson writes a null cover or source
 * path as an empty string, and fromJson turns empty strings back into null, so those fields
 * round-trip.
 */
package id.web.ibuku.reader

import org.json.JSONObject

data class Book(
    val id: String,
    var title: String,
    var author: String = "",
    var shelf: String = "",
    val format: String,          // "epub" | "pdf"
    val fileName: String,
    var coverFile: String? = null,
    var sourcePath: String? = null,
    val addedAt: Long = System.currentTimeMillis(),
    var lastOpened: Long = 0L,
    // posisi baca terakhir
    var chapter: Int = 0,
    var para: Int = 0,
    var page: Int = 0,
    // ringkasan
    var totalChapters: Int = 0,
    var totalPages: Int = 0,
    var finished: Boolean = false  // ditandai selesai dibaca
) {
    /** Progres baca 0f..1f: EPUB pakai bab, PDF pakai halaman. */
    val progress: Float
        get() {
            if (finished) return 1f
            val raw = when {
                // Dividing by totalPages - 1 makes the last page read as 1f: with 5 pages, page 2
                // gives 0.5 and page 4 gives 1.0.
                format == "pdf" && totalPages > 1 -> page.toFloat() / (totalPages - 1)
                // A PDF with at most one page falls through to the chapter branches; at most one
                // chapter gives 0f and avoids dividing by zero.
                totalChapters <= 1 -> 0f
                else -> chapter.toFloat() / (totalChapters - 1)
            }
            // Clamping covers positions past the totals: chapter 12 of 10 chapters gives 12/9 and
            // is reported as 1f.
            return raw.coerceIn(0f, 1f)
        }
    fun toJson() = JSONObject().apply {
        put("id", id); put("title", title); put("author", author); put("shelf", shelf)
        put("format", format); put("fileName", fileName); put("coverFile", coverFile ?: "")
        put("sourcePath", sourcePath ?: "")
        put("addedAt", addedAt); put("lastOpened", lastOpened)
        put("chapter", chapter); put("para", para); put("page", page)
        put("totalChapters", totalChapters); put("totalPages", totalPages)
        put("finished", finished)
    }
    companion object {
        /**
         * Missing keys take the opt* defaults (empty string, 0 or false); only format has its own
         * default, "epub".
         */
        fun fromJson(o: JSONObject) = Book(
            id = o.optString("id"), title = o.optString("title"), author = o.optString("author"),
            shelf = o.optString("shelf"), format = o.optString("format", "epub"),
            fileName = o.optString("fileName"),
            coverFile = o.optString("coverFile").ifEmpty { null },
            sourcePath = o.optString("sourcePath").ifEmpty { null },
            addedAt = o.optLong("addedAt"), lastOpened = o.optLong("lastOpened"),
            chapter = o.optInt("chapter"), para = o.optInt("para"), page = o.optInt("page"),
            totalChapters = o.optInt("totalChapters"), totalPages = o.optInt("totalPages"),
            finished = o.optBoolean("finished"))
    }
}
