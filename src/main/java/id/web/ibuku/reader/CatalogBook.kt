/*
 * Holds one parsed catalog entry and derives its download URL, cover URL, author and display title
 * from the raw fields.
 */
package id.web.ibuku.reader

import java.net.URLEncoder

/**
 * Satu entri katalog (kunci JSON: p/s/t/f/pg/cv/sz/h).
 */
data class CatalogBook(
    val title: String,      // t — dalam format Filename - Penulis
    val shelf: String,      // s
    val path: String,       // p — jalur relatif
    val format: String,     // f — pdf / epub / …
    val pages: Int,         // pg — 0 bila tak tersedia
    val cover: String?,     // cv
    val size: Long,         // sz
    val host: Int,          // h
) {
    /** Basis URL untuk file dan sampul. */
    val hostBase: String
        get() = when {
            // Hosts 0 and 1 share the main server; for example host 5 maps to cdn3.
            host < 2 -> "https://library.example/"
            host == 2 -> "https://cdn.library.example/"
            else -> "https://cdn${host - 2}.library.example/"
        }

    val fileUrl: String
        get() = hostBase + path.split("/").joinToString("/") {
            // Each segment is encoded separately so slashes survive, and "+" from spaces becomes
            // %20 for use in a URL path.
            URLEncoder.encode(it, "UTF-8").replace("+", "%20")
        }

    val coverUrl: String?
        get() = cover?.let { hostBase + "covers/" + URLEncoder.encode(it, "UTF-8").replace("+", "%20") }

    /** Bagian setelah " - " terakhir adalah penulis. */
    val author: String
        get() = title.substringAfterLast(" - ", "").trim()

    /**
     * Example: "A - B - C" gives cleanTitle "A - B" and author "C"; a title without " - " stays
     * whole.
     */
    val cleanTitle: String
        get() = title.substringBeforeLast(" - ").trim().ifEmpty { title }
}
