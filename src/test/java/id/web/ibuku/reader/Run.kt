/*
 * The host's part for the README's run command (stubs/run.sh): starts MainActivity under Robolectric
 * with an Intent from the command line (run.action VIEW/SEND with run.file, run.buka-tab,
 * run.tampil-kutipan), lets the app settle for run.wait seconds, prints the texts on screen and
 * saves a screenshot to run.out. Surefire runs it only when asked by name (-Dtest=Run).
 */
package id.web.ibuku.reader

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Run {
    @Test fun run() {
        hostPlaybackService()
        val p = { k: String -> System.getProperty("run.$k") }
        val intent = Intent(Intent.ACTION_MAIN)
        p("action")?.let { intent.action = "android.intent.action.$it" }
        p("file")?.let { f ->
            val uri = Uri.fromFile(File(f).absoluteFile)
            if (intent.action == Intent.ACTION_SEND) intent.putExtra(Intent.EXTRA_STREAM, uri) else intent.data = uri
        }
        p("buka-tab")?.let { intent.putExtra("buka-tab", it.toInt()) }
        p("tampil-kutipan")?.let { intent.putExtra("tampil-kutipan", it.toBoolean()) }
        val act = startMain(intent)
        repeat((p("wait")?.toInt() ?: 3) * 4) { settle(100); Thread.sleep(150) }
        println("SCREEN: " + act.texts().joinToString(" | "))
        val v = act.window.decorView
        val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Jendela dialog (mis. kutipan hari ini) digambar di tengah, di atas aktivitas.
        for (w in windowRoots()) canvas.run {
            save(); if (w !== v) translate((v.width - w.width) / 2f, (v.height - w.height) / 2f); w.draw(this); restore()
        }
        val out = File(p("out") ?: "target/screen.png")
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT: ${out.absolutePath}")
    }
}
