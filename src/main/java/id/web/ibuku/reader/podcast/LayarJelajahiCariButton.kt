/*
 * Draws a search icon button whose click calls cari with the captured coroutine scope, view model
 * and state holders, the same call LayarJelajahiSearchAction makes.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LayarJelajahiCariButton(
    private val scope: CoroutineScope,
    private val vm: RadioViewModel,
    private val q: MutableState<String>,
    private val mencari: MutableState<Boolean>,
    private val jobCari: MutableState<Job?>,
    private val hasil: MutableState<List<Feed.HasilCari>>,
    private val sudahCari: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // enabled is recomputed from isMencari(mencari) at each composition. While that check
        // returns true, the button takes no clicks, so cari cannot be triggered from here.
        IconButton(
            onClick = { cari(scope, q, mencari, jobCari, vm, hasil, sudahCari) },
            enabled = !isMencari(mencari)
        ) {
            Icon(Icons.Default.Search, contentDescription = null)
        }
    }
}
