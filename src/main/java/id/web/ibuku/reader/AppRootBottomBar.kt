/*
 * Draws the app's bottom area from state it shares with the scaffold content. It reads podcastVm,
 * pemutarBuka and tab, which AppRootTabContent also holds, so tapping an item here changes the
 * screen shown there. The mini player appears only while a podcast model exists, above a floating,
 * rounded navigation surface with five tab items.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.web.ibuku.reader.podcast.MiniPlayerPodcast
import id.web.ibuku.reader.podcast.RadioViewModel

// Bottom bar: the podcast mini player (when a podcast is loaded) above a floating navigation surface.
internal class AppRootBottomBar(
    private val podcastVm: MutableState<RadioViewModel?>,
    private val vm: ReaderViewModel,
    private val pemutarBuka: MutableState<Boolean>,
    private val tab: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        // navigationBarsPadding on the outer Column lifts both the mini player and the navigation
        // surface above the system navigation bar.
        Column(Modifier.fillMaxWidth().navigationBarsPadding()) {
            // Read on every recomposition, so the mini player appears or disappears as soon as
            // podcastVm is set or cleared.
            val podcastState: RadioViewModel? = podcastVm.value
            if (podcastState != null) {
                // Its last argument sets pemutarBuka to true, the same flag the podcast tab sets
                // in AppRootTabContent.
                MiniPlayerPodcast(
                    podcastState,
                    vm.settings.tema,
                    vm.settings.palet,
                    { pemutarBuka.value = true },
                )
            }

            Box(Modifier.fillMaxWidth()) {
                // The surface colour uses 0.94 alpha, so content behind it shows through faintly;
                // the 28 dp corner shape is given both to the shadow modifier and as the surface
                // shape.
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(14.dp, 6.dp, 14.dp, 14.dp).shadow(16.dp, RoundedCornerShape(28.dp)),
                    shape = RoundedCornerShape(28.dp),
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f),
                    shadowElevation = 16.dp,
                ) {
                    // Transparent container and zero tonal elevation let the Surface's colour,
                    // shape and shadow show instead of the bar's own background.
                    NavigationBar(containerColor = Color.Transparent, tonalElevation = 0.dp) {
                        // Items are indexed 0 to 4, and each click writes its index into tab.
                        // Index 4 has no case of its own in AppRootTabContent and falls to its else
                        // branch, the settings screen.
                        repeat(5) { i: Int ->
                            NavigationBarItem(
                                selected = tab.intValue == i,
                                onClick = { tab.intValue = i },
                                icon = {
                                    NavIkon { ukuran: Int -> ikonNavigasi(i, ukuran = ukuran) }
                                },
                                label = { Text(labelNavigasi(i, vm.settings.bahasa)) },
                            )
                        }
                    }
                }
            }
        }
    }
}
