/*
 * Draws the play button's content from the view model: a 40dp progress spinner while buffering,
 * otherwise a 72dp pause or play icon.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PemutarPenuhPlayButton(private val vm: RadioViewModel) {
    @Composable
    operator fun invoke() {
        // buffering is checked first, so the spinner shows even when sedangMain is true.
        if (vm.buffering) CircularProgressIndicator(Modifier.size(40.dp))
        else Icon(
            if (vm.sedangMain) Ikon.Pause else Ikon.PlayArrow,
            if (vm.sedangMain) t("Jeda", "Pause") else t("Putar", "Play"),
            Modifier.size(72.dp)
        )
    }
}
