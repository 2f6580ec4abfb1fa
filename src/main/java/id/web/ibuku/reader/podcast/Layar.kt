/*
 * The podcast tab's screens: home (the subscriptions and their latest episodes), explore (directory
 * search and subscribe, or subscribe by RSS URL), library (subscriptions, downloads, playlists) and
 * a podcast's detail with its episodes. Each episode row plays, downloads or deletes its file, and
 * can be added to a playlist or marked finished.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun Cover(url: String, sisi: Dp, radius: Int) {
    val m = Modifier.size(sisi).clip(RoundedCornerShape(radius.dp))
    if (url.isBlank()) Box(m.background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
        Icon(Icons.Default.Podcasts, null, tint = MaterialTheme.colorScheme.onPrimaryContainer)
    } else AsyncImage(url, null, m.background(MaterialTheme.colorScheme.surfaceVariant), contentScale = ContentScale.Crop)
}

fun isMencari(mencari: MutableState<Boolean>) = mencari.value
fun rssInput(rss: MutableState<String>) = rss.value
fun setRssInput(rss: MutableState<String>, v: String) { rss.value = v }

/** Cari di direktori; pencarian sebelumnya yang masih jalan dibatalkan. */
fun CoroutineScope.cari(q: MutableState<String>, mencari: MutableState<Boolean>, jobCari: MutableState<Job?>, vm: RadioViewModel, hasil: MutableState<List<Feed.HasilCari>>, sudahCari: MutableState<Boolean>) {
    if (q.value.isBlank()) return
    jobCari.value?.cancel()
    mencari.value = true
    jobCari.value = launch {
        try { hasil.value = Feed.cariApple(q.value) }
        catch (e: Exception) { hasil.value = emptyList(); vm.pesan = t("Pencarian gagal", "Search failed") }
        sudahCari.value = true
        mencari.value = false
    }
}

@JvmName("cariDi")
fun cari(scope: CoroutineScope, q: MutableState<String>, mencari: MutableState<Boolean>, jobCari: MutableState<Job?>, vm: RadioViewModel, hasil: MutableState<List<Feed.HasilCari>>, sudahCari: MutableState<Boolean>) =
    scope.cari(q, mencari, jobCari, vm, hasil, sudahCari)

@Composable
private fun Judul(teks: String) = Text(teks, Modifier.padding(horizontal = 20.dp, vertical = 10.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

@Composable
fun BarisEpisode(vm: RadioViewModel, ep: Episode, antrean: List<Episode>) {
    var menu by remember { mutableStateOf(false) }
    val kini = vm.episodeKini?.id == ep.id
    Row(Modifier.fillMaxWidth().clickable { vm.putar(ep, antrean) }.padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Cover(ep.cover, 56.dp, 10)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(ep.judul, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis,
                color = if (kini) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
            Text(listOf(ep.podcast, formatTanggal(ep.tanggalMs), formatMenit(ep.durasiDetik)).filter { it.isNotEmpty() }.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            val pos = vm.progres[ep.id]
            if (ep.id in vm.selesai) Text(t("Selesai", "Finished"), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
            else if (pos != null && ep.durasiDetik > 0) LinearProgressIndicator({ pos / (ep.durasiDetik * 1000f) }, Modifier.fillMaxWidth().padding(top = 4.dp))
        }
        val p = vm.unduhProgres[ep.id]
        when {
            p != null -> CircularProgressIndicator({ p }, Modifier.size(24.dp))
            ep.id in vm.unduhan -> IconButton({ vm.hapusUnduhan(ep) }) { Icon(Ikon.Delete, t("Hapus unduhan", "Delete download")) }
            else -> IconButton({ vm.unduhEpisode(ep) }) { Icon(Ikon.Download, t("Unduh", "Download")) }
        }
        Box {
            IconButton({ menu = true }) { Icon(Ikon.MoreHoriz, t("Lainnya", "More")) }
            DropdownMenu(menu, { menu = false }) {
                DropdownMenuItem({ Text(if (ep.id in vm.selesai) t("Tandai belum selesai", "Mark unplayed") else t("Tandai selesai", "Mark finished")) },
                    { menu = false; vm.tandaiSelesai(ep, ep.id !in vm.selesai) })
                vm.daftar.forEach { d -> DropdownMenuItem({ Text(t("Tambah ke ", "Add to ") + d.nama) }, { menu = false; vm.tambahKeDaftar(d, ep) }) }
            }
        }
    }
}

/** Antrean dari id episode (unduhan, daftar putar). */
@JvmName("BarisEpisodeId")
@Composable
fun BarisEpisode(vm: RadioViewModel, ep: Episode, ids: List<String>) = BarisEpisode(vm, ep, ids.mapNotNull { vm.episodeById(it) })

@Composable
fun LayarBeranda(vm: RadioViewModel, bukaPodcast: (Podcast) -> Unit) {
    val eps = vm.semuaEpisode().take(60)
    val isi = LayarBerandaItemContent(eps, vm)
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(vm.langganan.size) { i ->
                    val pod = vm.langganan[i]
                    Column(Modifier.width(96.dp).clickable(onClick = PodcastBukaAction(bukaPodcast, pod))) {
                        Cover(pod.cover, 96.dp, 14)
                        Text(pod.judul, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
        item { Judul(t("Episode terbaru", "Latest episodes")) }
        if (eps.isEmpty()) item { EmptyFeedItem(vm)(this) }
        items(eps.size, key = { eps[it].id }) { i -> isi(this, i) }
    }
}

@Composable
fun LayarJelajahi(vm: RadioViewModel, bukaPodcast: (Podcast) -> Unit) {
    val scope = rememberCoroutineScope()
    val q = remember { mutableStateOf("") }
    val mencari = remember { mutableStateOf(false) }
    val jobCari = remember { mutableStateOf<Job?>(null) }
    val hasil = remember { mutableStateOf<List<Feed.HasilCari>>(emptyList()) }
    val sudahCari = remember { mutableStateOf(false) }
    val rss = remember { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
        item { LayarJelajahiItemContent(scope, vm, q, mencari, jobCari, hasil, sudahCari, rss)(this) }
        if (sudahCari.value && hasil.value.isEmpty() && !mencari.value) item { Judul(t("Tidak ada hasil", "No results")) }
        items(hasil.value.size) { i ->
            val h = hasil.value[i]
            val langganan = vm.langganan.any { it.feed == h.feed }
            Row(Modifier.fillMaxWidth().clickable(onClick = CariBukaPodcastAction(vm, bukaPodcast, h)).padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Cover(h.cover, 56.dp, 10)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(h.judul, fontWeight = FontWeight.SemiBold, maxLines = 2)
                    Text(h.penulis, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
                }
                if (langganan) Icon(Ikon.CheckCircle, t("Berlangganan", "Subscribed"), tint = MaterialTheme.colorScheme.primary)
                else IconButton(CariLanggananBaruAction(vm, h)) { Icon(Ikon.Add, t("Langganan", "Subscribe")) }
            }
        }
    }
}

@Composable
fun LayarPustaka(vm: RadioViewModel, bukaPodcast: (Podcast) -> Unit) {
    val terunduh = vm.unduhan.keys.toList()
    val unduhan = terunduh.mapNotNull { vm.episodeById(it) }
    val isi = LayarPustakaItemContent(unduhan, vm, terunduh)
    var nama by remember { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize()) {
        item { Judul(t("Langganan", "Subscriptions")) }
        items(vm.langganan.size) { i ->
            val pod = vm.langganan[i]
            Row(Modifier.fillMaxWidth().clickable(onClick = PodcastBukaAction(bukaPodcast, pod)).padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Cover(pod.cover, 48.dp, 10)
                Spacer(Modifier.width(12.dp))
                Text(pod.judul, Modifier.weight(1f), fontWeight = FontWeight.SemiBold, maxLines = 1)
                Icon(Ikon.ChevronRight, null)
            }
        }
        item { Judul(t("Unduhan", "Downloads")) }
        if (unduhan.isEmpty()) item { Text(t("Belum ada unduhan", "No downloads yet"), Modifier.padding(horizontal = 20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant) }
        items(unduhan.size) { i -> isi(this, i) }
        item { Judul(t("Daftar putar", "Playlists")) }
        item {
            OutlinedTextField(nama, { nama = it }, Modifier.fillMaxWidth().padding(horizontal = 20.dp), singleLine = true,
                label = { Text(t("Daftar baru", "New playlist")) },
                trailingIcon = { IconButton({ vm.buatDaftar(nama.trim()); nama = "" }) { Icon(Ikon.PlaylistAdd, null) } })
        }
        vm.daftar.forEach { d ->
            item {
                Row(Modifier.padding(horizontal = 20.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Ikon.QueueMusic, null)
                    Text(" ${d.nama} (${d.episodeIds.size})", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    IconButton({ vm.hapusDaftar(d) }) { Icon(Ikon.Delete, t("Hapus", "Delete")) }
                }
            }
            items(d.episodeIds.size) { i -> vm.episodeById(d.episodeIds[i])?.let { BarisEpisode(vm, it, d.episodeIds) } }
        }
    }
}

@Composable
fun LayarPodcast(vm: RadioViewModel, pod: Podcast, tutup: () -> Unit) {
    val eps = vm.episodeDari(pod.feed)
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(tutup) { Icon(Ikon.ArrowBack, t("Kembali", "Back")) }
                Spacer(Modifier.weight(1f))
                TextButton({ vm.berhentiLangganan(pod); tutup() }) { Text(t("Berhenti langganan", "Unsubscribe")) }
            }
            Row(Modifier.padding(horizontal = 20.dp)) {
                Cover(pod.cover, 112.dp, 16)
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(pod.judul, style = MaterialTheme.typography.titleLarge)
                    Text(pod.penulis, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Text(pod.deskripsi, Modifier.padding(20.dp), style = MaterialTheme.typography.bodyMedium, maxLines = 6, overflow = TextOverflow.Ellipsis)
            Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(t("Unduh otomatis episode baru", "Auto-download new episodes"), Modifier.weight(1f))
                Switch(pod.autoUnduh, { vm.aturAutoUnduh(pod, it) })
            }
        }
        items(eps.size, key = { eps[it].id }) { i -> BarisEpisode(vm, eps[i], eps) }
    }
}
