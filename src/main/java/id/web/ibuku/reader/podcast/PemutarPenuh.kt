/*
 * The full player over the shell: cover, title, position with seek, previous, skip back and
 * forward, play/pause, next, then download, playback speed and sleep timer (both step through
 * their choices on each tap). Dragging down moves the sheet; past 130 dp it slides away and closes,
 * otherwise it springs back.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Speeds the speed button steps through in this order. The tap handler takes the index of the
 * current speed plus one, modulo 5, so 2f wraps to 0.75f. A speed not in the list gives indexOf
 * -1, so the next tap picks index 0, which is 0.75f.
 */
private val KECEPATAN = listOf(0.75f, 1f, 1.25f, 1.5f, 2f)
/**
 * Sleep-timer minutes, stepped through the same way. 0 is off, so the tap after 60 turns the timer
 * off, and a value outside the list also lands on 0.
 */
private val MENIT_TIDUR = listOf(0, 15, 30, 60)

/** Geser lembar ke bawah sampai hilang, lalu tutup. */
fun tutupGeser(scope: CoroutineScope, menutup: MutableState<Boolean>, offsetY: Animatable<Float, AnimationVector1D>, tutup: () -> Unit, tinggiPx: MutableState<Float>) {
    // The flag turns any second close request during the slide into a no-op, so the slide and
    // tutup run only once. The back button, and the drag end that receives the same flag, both
    // come through here.
    if (menutup.value) return
    menutup.value = true
    // Slides the sheet down by its measured height over 200 ms. tutup is called only after
    // animateTo returns, so the sheet has left the screen before it closes.
    scope.launch { offsetY.animateTo(tinggiPx.value, tween(200)); tutup() }
}

@Composable
fun PemutarPenuh(vm: RadioViewModel, tutup: () -> Unit) {
    // With no current episode the player draws nothing.
    val ep = vm.episodeKini ?: return
    val scope = rememberCoroutineScope()
    val offsetY = remember { Animatable(0f) }
    val menutup = remember { mutableStateOf(false) }
    // This slide distance is used until onSizeChanged reports the sheet's real height.
    val tinggiPx = remember { mutableStateOf(2000f) }
    // The cover is scaled to 86% while paused and animates to full size while playing.
    val skala = animateFloatAsState(if (vm.sedangMain) 1f else 0.86f, label = "sampul")
    // onSizeChanged records the height used as the slide distance. graphicsLayer moves only the
    // drawing by offsetY, so the layout is not redone on every drag frame. pointerInput is keyed
    // on Unit, so the gesture detector is not restarted on recomposition.
    Surface(Modifier.fillMaxSize().onSizeChanged { tinggiPx.value = it.height.toFloat() }.graphicsLayer { translationY = offsetY.value }
        .pointerInput(Unit) {
            // Each vertical delta goes to pemutarSeret in its own coroutine. A finished drag goes
            // to pemutarTutupAtauKembali, together with the same close flag and height that
            // tutupGeser uses. A cancelled drag goes to pemutarKembali.
            detectVerticalDragGestures(
                onDragEnd = { scope.launch { pemutarTutupAtauKembali(offsetY, this@pointerInput, scope, menutup, tutup, tinggiPx) } },
                onDragCancel = { scope.launch { pemutarKembali(offsetY) } },
            ) { _, d -> scope.launch { pemutarSeret(offsetY, d) } }
        }) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Row(Modifier.fillMaxWidth()) {
                IconButton({ tutupGeser(scope, menutup, offsetY, tutup, tinggiPx) }) { Icon(Ikon.ArrowBack, t("Tutup", "Close")) }
            }
            BoxWithConstraints(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                with(PemutarPenuhSampulBox(skala, ep)) { invoke() }
            }
            Spacer(Modifier.height(20.dp))
            Text(ep.judul, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center, maxLines = 2)
            Text(ep.podcast, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            Spacer(Modifier.height(12.dp))
            // Duration is floored at 1 ms so the slider range never collapses to 0..0 before the
            // duration is known. The position is clamped into that range: position 5000 with
            // duration 0 is drawn at 1.
            val durasi = vm.durasiMs.coerceAtLeast(1L)
            Slider(vm.posisiMs.coerceIn(0L, durasi).toFloat(), { vm.seekKe(it.toLong()) }, valueRange = 0f..durasi.toFloat())
            Row(Modifier.fillMaxWidth()) {
                // If formatDurasi returns an empty string for the position, the label shows 0:00
                // instead.
                Text(formatDurasi(vm.posisiMs / 1000).ifEmpty { "0:00" }, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.weight(1f))
                Text(formatDurasi(vm.durasiMs / 1000), style = MaterialTheme.typography.bodySmall)
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                IconButton({ vm.sebelum() }) { Icon(Ikon.SkipPrevious, t("Sebelumnya", "Previous")) }
                IconButton({ vm.lompat(-10_000) }) { Icon(Ikon.Replay10, t("Mundur 10 detik", "Back 10 seconds")) }
                IconButton({ vm.toggleMain() }, Modifier.size(88.dp)) { PemutarPenuhPlayButton(vm)() }
                IconButton({ vm.lompat(30_000) }) { Icon(Ikon.Forward30, t("Maju 30 detik", "Forward 30 seconds")) }
                // Next is disabled while vm.adaBerikut is false.
                IconButton({ vm.berikut() }, enabled = vm.adaBerikut) { Icon(Ikon.SkipNext, t("Berikutnya", "Next")) }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // An episode counts as downloaded when its id is in vm.unduhan. The button then
                // deletes the download; otherwise it starts one.
                val terunduh = ep.id in vm.unduhan
                IconButton({ if (terunduh) vm.hapusUnduhan(ep) else vm.unduhEpisode(ep) }) { PemutarPenuhUnduhIcon(terunduh)() }
                TextButton({ vm.aturKecepatan(KECEPATAN[(KECEPATAN.indexOf(vm.kecepatan) + 1) % KECEPATAN.size]) },
                    Modifier.semantics { contentDescription = t("Kecepatan", "Speed") }) { Text("${vm.kecepatan}×") }
                TextButton({ vm.aturTimerTidur(MENIT_TIDUR[(MENIT_TIDUR.indexOf(vm.timerTidurMenit) + 1) % MENIT_TIDUR.size]) }) {
                    Icon(Ikon.Bedtime, t("Timer tidur", "Sleep timer"))
                    // The minutes label appears only while the timer is on.
                    if (vm.timerTidurMenit > 0) Text(" ${vm.timerTidurMenit} ${t("mnt", "min")}")
                }
            }
        }
    }
}
