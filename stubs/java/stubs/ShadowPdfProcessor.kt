/*
 * Stand-in for the device's PDF renderer (the pdfium library behind android.graphics.pdf.PdfRenderer),
 * which Robolectric does not have. Registered as a Robolectric shadow in robolectric.properties.
 * It reads the document with pdfbox for its page count and page sizes, and renders each page as a
 * plain white sheet: the page content itself is not drawn.
 */
package stubs

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.FileInputStream

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
class ShadowPdfProcessor {
    private var doc: PDDocument? = null

    @Implementation fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        doc = PDDocument.load(FileInputStream(input.fileDescriptor).readBytes())
    }

    @Implementation fun getNumPages(): Int = doc!!.numberOfPages

    @Implementation fun getPageWidth(index: Int): Int = doc!!.getPage(index).mediaBox.width.toInt()

    @Implementation fun getPageHeight(index: Int): Int = doc!!.getPage(index).mediaBox.height.toInt()

    @Implementation fun retainPage(index: Int) {}

    @Implementation fun releasePage(index: Int) {}

    @Implementation fun renderPage(index: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, form: Boolean) =
        bitmap.eraseColor(Color.WHITE)

    @Implementation fun ensurePdfDestroyed() { doc?.close(); doc = null }
}
