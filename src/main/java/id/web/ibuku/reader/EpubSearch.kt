/*
 * Runs searchChapters on the IO dispatcher, then stores its results back on the caller's context.
 */
package id.web.ibuku.reader

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runEpubSearch(
    chapters: List<Pair<String, String>>,
    file: File,
    q: String,
    results: MutableState<List<Triple<Int, Int, String>>?>,
    searching: MutableState<Boolean>,
) {
    val found = withContext(Dispatchers.IO) { searchChapters(chapters, file, q) }
    results.value = found
    // Cleared only after results are set, so the flag never drops before the results arrive.
    searching.value = false
}
