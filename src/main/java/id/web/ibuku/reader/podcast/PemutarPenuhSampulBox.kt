/*
 * Draws an episode cover as a square that fits the surrounding constraints, scaled by skalaSampul
 * and shadowed with 14dp rounded corners.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import kotlin.comparisons.minOf

internal class PemutarPenuhSampulBox(private val skalaSampul: State<Float>, private val ep: Episode) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // Taking the smaller bound keeps the square inside the box: 300dp by 200dp gives a 200dp
        // side.
        val sisi = minOf(maxWidth, maxHeight)
        Box(
            Modifier
                .size(sisi)
                .scale(skalaSampul.value)
                .shadow(24.dp, RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The same side and corner radius go to Cover, so the image matches the shadow's
            // shape.
            Cover(ep.cover, sisi, 14)
        }
    }
}
