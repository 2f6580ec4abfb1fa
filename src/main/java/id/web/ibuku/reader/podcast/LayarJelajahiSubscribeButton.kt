/*
 * Draws an add icon button that hands the trimmed text from rssInput(rss) to vm.langgananBaru.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LayarJelajahiSubscribeButton(
    private val vm: RadioViewModel,
    private val rss: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Whitespace-only input does nothing. The field is cleared through setRssInput only when
        // the callback reports ok, so a failure keeps the typed text.
        IconButton(
            onClick = {
                val r = rssInput(rss).trim()
                if (r.isNotBlank()) vm.langgananBaru(r) { ok ->
                    if (ok) setRssInput(rss, "")
                }
            }
        ) {
            Icon(Icons.Default.Add, contentDescription = null)
        }
    }
}
