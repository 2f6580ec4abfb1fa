/*
 * Turns a keyboard action into a call to cari.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LayarJelajahiSearchAction(
    private val scope: CoroutineScope,
    private val q: MutableState<String>,
    private val mencari: MutableState<Boolean>,
    private val jobCari: MutableState<Job?>,
    private val vm: RadioViewModel,
    private val hasil: MutableState<List<Feed.HasilCari>>,
    private val sudahCari: MutableState<Boolean>,
) : (KeyboardActionScope) -> Unit {
    /**
     * The KeyboardActionScope argument goes unused. The call forwards the scope, query, flags, job
     * holder, view model and result holder this object was built with.
     */
    override operator fun invoke(it: KeyboardActionScope) { cari(scope, q, mencari, jobCari, vm, hasil, sudahCari) }
}
