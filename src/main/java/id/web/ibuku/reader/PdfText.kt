/*
 * Searches a PDF page by page for the query, ignoring case, and returns pairs of a zero-based page
 * index and a snippet with its whitespace collapsed. Each page gives at most one hit, its first
 * match. A page whose text cannot be extracted is skipped, and a failed load returns no hits.
 */
package id.web.ibuku.reader

import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import java.io.File

/** Mencari teks dalam PDF, per halaman, beserta cuplikan di sekitar temuan. */
object PdfText {
    fun search(file: File, query: String, maxResults: Int = 60): List<Pair<Int, String>> {
        val hits = mutableListOf<Pair<Int, String>>()
        try {
            PDDocument.load(file).use { doc ->
                val stripper = PDFTextStripper()
                for (p in 1..doc.numberOfPages) {
                    if (hits.size >= maxResults) break
                    stripper.startPage = p
                    stripper.endPage = p
                    val pageText = try { stripper.getText(doc) } catch (e: Exception) { "" }
                    val idx = pageText.indexOf(query, ignoreCase = true)
                    if (idx >= 0) {
                        // The snippet runs from 70 chars before the match to 110 after its end,
                        // clipped to the page. For example, idx 30 with a query of length 5 gives
                        // the range 0 to 145.
                        val s = (idx - 70).coerceAtLeast(0)
                        val e = (idx + query.length + 110).coerceAtMost(pageText.length)
                        hits.add((p - 1) to pageText.substring(s, e).replace(Regex("\\s+"), " ").trim())
                    }
                }
            }
        } catch (e: Exception) { /* tak terbaca */ }
        return hits
    }
}
