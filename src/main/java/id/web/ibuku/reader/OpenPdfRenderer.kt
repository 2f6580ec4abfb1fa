/*
 * Opens a file read-only and wraps the descriptor in an Android PdfRenderer. It returns both as a
 * pair, or null if either step throws; a descriptor the renderer rejects is closed.
 */
package id.web.ibuku.reader

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

internal fun openPdfRenderer(file: File): Pair<ParcelFileDescriptor, PdfRenderer>? =
    runCatching {
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        try { fd to PdfRenderer(fd) } catch (e: Exception) { fd.close(); throw e }
    }.getOrNull()
