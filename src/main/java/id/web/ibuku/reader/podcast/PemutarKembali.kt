/*
 * Suspends until offsetY has animated back to 0 with a 240 ms tween using its default easing.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun pemutarKembali(offsetY: Animatable<Float, AnimationVector1D>) {
    offsetY.animateTo(0f, tween(240))
}
