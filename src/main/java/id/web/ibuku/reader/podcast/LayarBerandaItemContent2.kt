/*
 * Renders the episode at a given index as a BarisEpisode row. It passes the view model, the
 * episode and vm.episodeDari for that episode's feed.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class LayarBerandaItemContent2(
    private val items: List<Episode>,
    private val vm: RadioViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val e = items[i]
        BarisEpisode(vm, e, vm.episodeDari(e.feed))
    }
}
