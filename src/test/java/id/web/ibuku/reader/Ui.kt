/*
 * Test helpers: reads the Compose semantics tree of an activity (texts and content descriptions)
 * and clicks nodes by their text, letting Robolectric's main looper run frames in between.
 */
package id.web.ibuku.reader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import id.web.ibuku.reader.podcast.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Peran host: buat PlaybackService dan serahkan binder-nya ke bindService MediaController. */
private var service: ServiceController<PlaybackService>? = null

fun hostPlaybackService(): PlaybackService {
    val app = RuntimeEnvironment.getApplication()
    runCatching { service?.destroy() }   // sesi dari uji sebelumnya dilepas (id sesi harus unik)
    val svc = Robolectric.buildService(PlaybackService::class.java).create().also { service = it }.get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java), svc.onBind(Intent(MediaSessionService.SERVICE_INTERFACE)))
    return svc
}

/** Mulai MainActivity seperti peluncur. AndroidViewModelFactory menyimpan Application pertama secara statis; tiap uji punya Application baru. */
fun startMain(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    // AndroidUiDispatcher.Main juga statis: bila Robolectric membuang pesan terjadwalnya di akhir uji sebelumnya,
    // tandanya tetap "terjadwal" dan Compose tak lagi memproses perubahan state. Tanda itu dilepas di sini.
    val ui = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
    listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach { ui.javaClass.getDeclaredField(it).apply { isAccessible = true }.setBoolean(ui, false) }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** Jalankan looper utama; seperti uji Compose, tiap langkah juga mengukur dan menata ulang tampilan Compose. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
fun settle(ms: Long = 400) = repeat((ms / 16).toInt()) {
    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
    windowRoots().flatMap { it.composeRoots() }.forEach { it.measureAndLayoutForTest() }
}

private fun View.composeRoots(): List<ViewRootForTest> =
    (if (this is ViewRootForTest) listOf(this) else emptyList()) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).composeRoots() } } ?: emptyList())

/** Semua jendela yang terpasang (aktivitas dan dialog), dari WindowManagerGlobal. */
@Suppress("UNCHECKED_CAST")
fun windowRoots(): List<View> = Class.forName("android.view.WindowManagerGlobal").let { c ->
    (c.getDeclaredField("mViews").apply { isAccessible = true }.get(c.getMethod("getInstance").invoke(null)) as List<View>).toList()
}

fun Activity.nodes(): List<SemanticsNode> {
    fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
    return windowRoots().flatMap { it.composeRoots() }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
}

fun SemanticsNode.label(): String = (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
    config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
    listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)).joinToString(" ")

fun Activity.texts(): List<String> = nodes().map { it.label() }.filter { it.isNotBlank() }

/** Klik node pertama (atau terakhir, mis. dialog teratas) yang bisa diklik dan labelnya memuat [text]. */
fun Activity.click(text: String, exact: Boolean = false, last: Boolean = false) {
    val n = nodes().let { if (last) it.asReversed() else it }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && (if (exact) text == it.label() else text in it.label()) }
        ?: throw AssertionError("no clickable '$text' in ${texts()}")
    n.config[SemanticsActions.OnClick].action!!.invoke()
    settle()
}

/** Ketukan jari di titik [p] jendela aktivitas. */
fun Activity.tap(p: androidx.compose.ui.geometry.Offset) {
    val t = android.os.SystemClock.uptimeMillis()
    window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0))
    window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0))
    settle(800)
}

/** Di tab Cari panel pembaca: cari [word], lalu tunggu sampai hasil (baris berawalan [prefix]) sama dengan [expected]. */
fun Activity.search(word: String, prefix: String, expected: List<String>) {
    nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString(word))
    click("Cari", exact = true, last = true)
    waitFor("search '$word' lists $expected") { texts().filter { it.startsWith(prefix) || it == "Tidak ditemukan" } == expected }
}
