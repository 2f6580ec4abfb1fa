/*
 * Renders one lazy-list row: the episode at index i goes to BarisEpisode with the view model and
 * the terunduh list.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class LayarPustakaItemContent(
    private val items: List<Episode>,
    private val vm: RadioViewModel,
    private val terunduh: List<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val ep = items[i]
        BarisEpisode(vm, ep, terunduh)
    }
}
