/*
 * Decides where the player goes when a vertical drag ends, reading offsetY as the downward offset
 * in pixels.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Closes the player once dragged past 130dp, otherwise animates it back to the top.
internal suspend fun pemutarTutupAtauKembali(
    offsetY: Animatable<Float, AnimationVector1D>,
    pointerScope: PointerInputScope,
    scope: CoroutineScope,
    menutup: MutableState<Boolean>,
    tutup: () -> Unit,
    tinggiPx: MutableState<Float>,
) {
    // The threshold goes through the pointer scope's density, so 130dp is 390px at density 3 and
    // means the same physical distance on every screen.
    if (offsetY.value > pointerScope.run { 130.dp.toPx() }) {
        tutupGeser(
            scope,
            menutup,
            offsetY,
            tutup,
            tinggiPx,
        )
    } else {
        // This suspends until the offset is back at 0 or the animation is cancelled.
        offsetY.animateTo(
            0f,
            tween(240, easing = FastOutSlowInEasing)
        )
    }
}
