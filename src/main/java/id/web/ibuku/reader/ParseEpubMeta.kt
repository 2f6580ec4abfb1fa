/*
 * Calls Epub.parseMeta so that any thrown Exception goes no further than here.
 */
package id.web.ibuku.reader

import java.io.File

/** Kalau gagal parse → null. */
internal fun parseEpubMeta(file: File): EpubMeta? = try {
    Epub.parseMeta(file)
} catch (e: Exception) {
    null
}
