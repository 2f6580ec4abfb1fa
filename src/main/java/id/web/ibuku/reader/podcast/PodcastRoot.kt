/*
 * Two composables build the podcast UI around a shared RadioViewModel. PodcastTab keeps local
 * state for the selected sub-tab and the feed of an open podcast, and pushes language, theme and
 * palette into the view model. It also shows the view model's messages as toasts and switches
 * between three list screens and a detail screen. Each list screen reports a chosen podcast by its
 * feed, which is looked up among the subscriptions. MiniPlayerPodcast draws only while an episode
 * is current, and both composables wrap their content in RadioTheme with the same theme and
 * palette.
 */
package id.web.ibuku.reader.podcast

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** Tab Podcast — Beranda / Jelajahi / Pustaka + layar detail podcast. */
@Composable
fun PodcastTab(vm: RadioViewModel, inggris: Boolean, tema: String, palet: Int, bukaPemutar: () -> Unit) {
    val context = LocalContext.current
    var sub by remember { mutableIntStateOf(0) }            // 0 Beranda,1 Jelajahi,2 Pustaka
    // Holds the feed string rather than the podcast itself, so the detail target is looked up
    // again in vm.langganan on every recomposition.
    var detailFeed by remember { mutableStateOf<String?>(null) }

    // Keyed on all three settings, so a change to any one of them calls sinkronTampilan again with
    // the current values.
    LaunchedEffect(inggris, tema, palet) { vm.sinkronTampilan(tema, palet, inggris) }
    // Keyed on the message value. After a toast, setting it to null relaunches the effect with
    // null, which does nothing. A later message, even the same text, therefore shows once more.
    LaunchedEffect(vm.pesan) { vm.pesan?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show(); vm.pesan = null } }

    // If the stored feed is not among the subscriptions, find returns null and the list screen
    // shows instead, even though detailFeed stays set.
    val detailPod = detailFeed?.let { f -> vm.langganan.find { it.feed == f } }
    // Back closes the detail view rather than leaving the tab. It is disabled when no feed is
    // stored, so system back behaves normally then.
    BackHandler(enabled = detailFeed != null) { detailFeed = null }

    RadioTheme(tema, palet) {
        Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Chip index i matches the values of sub. No chip appears selected while a detail
                // view is showing, and tapping any chip also closes the detail view.
                listOf(t("Beranda", "Home"), t("Jelajahi", "Explore"), t("Pustaka", "Library"))
                    .forEachIndexed { i, label ->
                        FilterChip(selected = sub == i && detailPod == null,
                            onClick = { sub = i; detailFeed = null },
                            label = { Text(label) })
                    }
                // The weighted spacer takes the leftover width, which pushes the refresh button to
                // the end of the row.
                Spacer(Modifier.weight(1f))
                FilledTonalIconButton(onClick = { vm.segarkanSemua() }) {
                    // The hourglass shows while vm.memuat is true. The button stays clickable
                    // during that time.
                    Icon(if (vm.memuat) Icons.Default.HourglassTop else Icons.Default.Refresh,
                        contentDescription = t("Segarkan", "Refresh"))
                }
            }

            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                if (detailPod != null) {
                    LayarPodcast(vm, detailPod) { detailFeed = null }
                } else {
                    // Any value of sub other than 0 or 1 falls through to the library screen.
                    when (sub) {
                        0 -> LayarBeranda(vm) { detailFeed = it.feed }
                        1 -> LayarJelajahi(vm) { detailFeed = it.feed }
                        else -> LayarPustaka(vm) { detailFeed = it.feed }
                    }
                }
            }
        }
    }
}

/** Mini-player Podcast. */
@Composable
fun MiniPlayerPodcast(vm: RadioViewModel, tema: String, palet: Int, bukaPemutar: () -> Unit) {
    // Returns before drawing anything, so the mini-player takes no space when no episode is
    // current.
    val ep = vm.episodeKini ?: return
    RadioTheme(tema, palet) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp).clickable(onClick = bukaPemutar),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
            elevation = CardDefaults.cardElevation(6.dp),
        ) {
            Row(Modifier.padding(horizontal = 10.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Podcasts, null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(48.dp).padding(8.dp))
                Column(Modifier.weight(1f).padding(horizontal = 6.dp)) {
                    Text(ep.judul, style = MaterialTheme.typography.titleSmall, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold, maxLines = 1)
                    // Falls back to an empty subtitle when there is no active podcast.
                    Text(vm.podcastAktif?.judul ?: "", style = MaterialTheme.typography.bodySmall, maxLines = 1)
                }
                // The icon follows vm.sedangMain, and both play and pause go through the single
                // call toggleMain. The button handles its own tap, so this tap does not reach
                // the card's bukaPemutar click.
                IconButton(onClick = { vm.toggleMain() }) {
                    Icon(if (vm.sedangMain) Icons.Default.Pause else Icons.Default.PlayArrow, null)
                }
            }
        }
    }
}
