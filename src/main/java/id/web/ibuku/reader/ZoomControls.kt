/*
 * Two icon buttons step a shared zoom value by 0.25, kept within the range 1 to 3.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ZoomControls(zoom: MutableFloatState) {
    // From 1.1, zooming out gives 0.85, which is raised back to 1.
    IconButton(
        onClick = { zoom.floatValue = (zoom.floatValue - 0.25f).coerceAtLeast(1f) },
        modifier = Modifier.size(40.dp)
    ) { ZoomOutIcon() }
    // From 2.9, zooming in gives 3.15, which is capped at 3.
    IconButton(
        onClick = { zoom.floatValue = (zoom.floatValue + 0.25f).coerceAtMost(3f) },
        modifier = Modifier.size(40.dp)
    ) { ZoomInIcon() }
}
