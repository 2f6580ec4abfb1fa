/*
 * Applies a drag delta to offsetY at once, floored at 0: value 10 with drag -25 snaps to 0.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun pemutarSeret(
    offsetY: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
) {
    offsetY.snapTo((offsetY.value + dragAmount).coerceAtLeast(0f))
}
