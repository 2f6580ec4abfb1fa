/*
 * Picks the main screen from the shared tab index and wires each screen's actions to the launchers
 * and state passed in. Book selection writes openBookId, the podcast actions set pemutarBuka, and
 * add, export and import only start their launchers. Results are handled wherever those launchers
 * were registered.
 */
package id.web.ibuku.reader

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import id.web.ibuku.reader.podcast.PodcastTab
import id.web.ibuku.reader.podcast.RadioViewModel

// Scaffold content: 0 shelf, 1 browse, 2 podcasts, 3 statistics, any other tab settings.
internal class AppRootTabContent(
    private val vm: ReaderViewModel,
    private val addLauncher: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val importLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val tab: MutableIntState,
    private val openBookId: MutableState<String?>,
    private val podcastVm: MutableState<RadioViewModel?>,
    private val pemutarBuka: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(pad: PaddingValues) {
        // Applies the scaffold's inner padding so screens are not drawn under the bottom bar.
        Box(Modifier.fillMaxSize().padding(pad)) {
            when (tab.intValue) {
                // Picking a book stores its id in openBookId. The add action offers EPUB, PDF and
                // generic binary files.
                0 -> RakScreen(
                    vm,
                    { buku: Book -> openBookId.value = buku.id },
                    { addLauncher.launch(arrayOf("application/epub+zip", "application/pdf", "application/octet-stream")) },
                )

                1 -> JelajahiScreen(vm)

                // While podcastVm is null this tab renders an empty box.
                2 -> {
                    val podcastState: RadioViewModel? = podcastVm.value
                    if (podcastState != null) {
                        // The second argument is true only when the language setting is exactly
                        // "en".
                        PodcastTab(
                            podcastState,
                            vm.settings.bahasa == "en",
                            vm.settings.tema,
                            vm.settings.palet,
                            { pemutarBuka.value = true },
                        )
                    }
                }

                // Any tab value other than 0 to 3, including 4, falls to the else branch below.
                // Export suggests a fixed backup file name, and import accepts JSON or plain text.
                3 -> StatistikScreen(vm)

                else -> AturScreen(
                    vm,
                    podcastVm.value,
                    { exportLauncher.launch("ibuku-reader-cadangan.json") },
                    { importLauncher.launch(arrayOf("application/json", "text/plain")) },
                )
            }
        }
    }
}
