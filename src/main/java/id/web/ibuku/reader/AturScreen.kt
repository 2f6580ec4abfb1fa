/*
 * The settings tab: appearance (theme, language, palette, shelf titles), reading (book theme,
 * font, size, line spacing, margin, justification, sort), notifications (daily quote, new
 * episodes) and data (backup export and import through AppRoot's launchers). Every change goes
 * through vm.updateSettings and is kept in the store.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.web.ibuku.reader.podcast.NotifEpisode
import id.web.ibuku.reader.podcast.RadioViewModel

/**
 * Compose building blocks and the screen for the settings tab. GrupLama gives each section an
 * uppercase title above a rounded surface. BarisLama draws an icon row with a title and subtitle,
 * and PilihanLama draws one pill of a segmented choice. AturScreen reads vm.settings once per
 * composition into s. Each reading control shows its value from s and writes one Settings field
 * through vm.updateSettings, so the screen recomposes with the stored value. Both notification
 * switches keep local state that is read from NotifKutipan and NotifEpisode when they first
 * compose. Only the daily-quote switch also writes a Settings field.
 */
@Composable
fun GrupLama(judul: String, content: @Composable ColumnScope.() -> Unit) {
    Text(judul.uppercase(), Modifier.padding(start = 4.dp, top = 18.dp, bottom = 8.dp), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 1.4.sp)
    Surface(shape = RoundedCornerShape(26.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), content = content)
    }
}

/**
 * The icon sits in a fixed 34dp box, so titles line up across rows whatever the icon's width. The
 * row itself does not react to taps.
 */
@Composable
fun BarisLama(ikon: Int, judul: String, sub: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.width(34.dp), contentAlignment = Alignment.Center) { Fa(ikon, null, Modifier.size(21.dp)) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(judul, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(sub, fontSize = 13.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Wraps the whole BarisLama in a clickable Box, so the full row is the tap target rather than only
 * its text.
 */
@Composable
fun BarisKlikLama(ikon: Int, judul: String, sub: String, onClick: () -> Unit) {
    Box(Modifier.clickable(onClick = onClick)) { BarisLama(ikon, judul, sub) }
}

/**
 * The caller's modifier comes first in the chain, so a weight passed in applies before clip and
 * background. selected swaps the primary and onPrimary colours, and maxLines = 1 keeps narrow
 * pills to a single line.
 */
@Composable
fun PilihanLama(label: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    Box(modifier.clip(RoundedCornerShape(16.dp))
        .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
        .clickable(onClick = onClick).padding(vertical = 11.dp, horizontal = 6.dp), contentAlignment = Alignment.Center) {
        Text(label, color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 1)
    }
}

/**
 * PaletChoices(set, vm) returns a function that is called at once with this FlowRowScope as its
 * argument.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.AccentPaletteGrid(set: Settings, vm: ReaderViewModel) = PaletChoices(set, vm)(this)

/**
 * Passes straight through to AturSettingsContent with the arguments in the other order.
 */
@Composable
fun AppearanceSectionContent(vm: ReaderViewModel, s: Settings) = AturSettingsContent(vm, s)

@Composable
fun NotificationSectionContent(s: Settings, vm: ReaderViewModel, podcastVm: RadioViewModel?) {
    val ctx = LocalContext.current
    // Read from NotifKutipan once and remembered, so a change made elsewhere while this is
    // composed is not picked up.
    var kutipan by remember { mutableStateOf(NotifKutipan.aktif(ctx)) }
    var episode by remember { mutableStateOf(NotifEpisode.aktif(ctx)) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) { BarisLama(Ikon.Note, vm.L("Kutipan harian", "Daily quote"), vm.L("Satu kutipan buku tiap hari", "One book quote every day")) }
        // Shows on only when both the local flag and s.notifKutipan are true. A toggle writes
        // NotifKutipan and the Settings field together, which keeps the two in step.
        Switch(kutipan && s.notifKutipan, { v -> kutipan = v; NotifKutipan.setAktif(ctx, v); vm.updateSettings { it.notifKutipan = v } })
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) { BarisLama(Ikon.Podcast, vm.L("Episode baru", "New episodes"), vm.L("Kabar episode baru dari langganan podcast", "New episodes from your podcast subscriptions")) }
        // The episode switch has no Settings field. With a podcast view model it goes through
        // aturNotifEpisode, otherwise it writes NotifEpisode directly, which is the path
        // AturScreen takes when it passes null.
        Switch(episode, { v -> episode = v; if (podcastVm != null) podcastVm.aturNotifEpisode(v) else NotifEpisode.setAktif(ctx, v) })
    }
}

/**
 * The label shows teks, which the caller formats. steps counts the stops strictly between the
 * ends, so each slider snaps to steps + 2 values. Every move passes the new value to ubah inside
 * vm.updateSettings.
 */
@Composable
private fun Geser(vm: ReaderViewModel, judul: String, nilai: Float, rentang: ClosedFloatingPointRange<Float>, langkah: Int, teks: String, ubah: (Settings, Float) -> Unit) {
    Text("$judul: $teks", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
    Slider(nilai, { v -> vm.updateSettings { ubah(it, v) } }, valueRange = rentang, steps = langkah)
}

/**
 * onExport and onImportBackup are not called here; they are only handed on to the data section.
 */
@Composable
fun AturScreen(vm: ReaderViewModel, podcastVm: RadioViewModel?, onExport: () -> Unit, onImportBackup: () -> Unit) {
    val s = vm.settings
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
        item { Text(vm.L("Atur", "Settings"), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold) }
        item { AppearanceSectionItem(vm, s)(this) }
        item {
            GrupLama(vm.L("Membaca", "Reading")) {
                BarisLama(Ikon.BookOpen, vm.L("Tema buku", "Book theme"), vm.L("Warna halaman saat membaca", "Page colours while reading"))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The keys, not the shown labels, are stored and compared. They are the values
                    // that bookTheme in EpubReader.kt matches, and any other key falls to its
                    // light palette.
                    listOf("terang" to vm.L("Terang", "Light"), "sepia" to "Sepia", "gelap" to vm.L("Gelap", "Dark"), "amoled" to "AMOLED").forEach { (k, n) ->
                        PilihanLama(n, s.temaBuku == k, Modifier.weight(1f)) { vm.updateSettings { it.temaBuku = k } }
                    }
                }
                BarisLama(Ikon.Font, vm.L("Huruf", "Font"), vm.L("Jenis huruf isi buku", "Typeface of the book text"))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // These keys match fontOf, which also uses serif for any unknown key.
                    listOf("serif" to "Serif", "sans" to "Sans", "mono" to "Mono").forEach { (k, n) ->
                        PilihanLama(n, s.font == k, Modifier.weight(1f)) { vm.updateSettings { it.font = k } }
                    }
                }
                // 14..28 with 13 steps gives 15 positions one unit apart, so a size of 17.6 can't
                // be chosen and the label truncates to an integer.
                Geser(vm, vm.L("Ukuran huruf", "Font size"), s.ukuranFont, 14f..28f, 13, "${s.ukuranFont.toInt()}") { x, v -> x.ukuranFont = v }
                // 1.2..2.4 with 11 steps gives 13 positions 0.1 apart. String.format uses the
                // default locale, so the decimal separator follows the device.
                Geser(vm, vm.L("Jarak baris", "Line spacing"), s.jarakBaris, 1.2f..2.4f, 11, "%.2f".format(s.jarakBaris)) { x, v -> x.jarakBaris = v }
                // 8..48 with 9 steps gives 11 positions 4 apart. EpubReader uses the value as the
                // horizontal content padding in dp.
                Geser(vm, vm.L("Margin", "Margin"), s.margin, 8f..48f, 9, "${s.margin.toInt()}") { x, v -> x.margin = v }
                // Tapping the row flips the stored value, while the Switch sets the value it is
                // given. Both paths go through updateSettings.
                Row(Modifier.fillMaxWidth().clickable { vm.updateSettings { it.rata = !it.rata } }, verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { BarisLama(Ikon.Bars, vm.L("Rata kiri-kanan", "Justify text"), vm.L("Paragraf rata di kedua sisi", "Paragraphs aligned on both sides")) }
                    Switch(s.rata, { v -> vm.updateSettings { it.rata = v } })
                }
                BarisLama(Ikon.Layer, vm.L("Urutan rak", "Shelf order"), vm.L("Cara buku diurutkan di rak", "How books are sorted on the shelf"))
                Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The click handler for each pill comes from UpdateUrutAction built for its
                    // key k, not from an inline updateSettings call.
                    listOf("terakhir" to vm.L("Terakhir", "Recent"), "judul" to vm.L("Judul", "Title"), "progres" to vm.L("Progres", "Progress"), "terbaru" to vm.L("Terbaru", "Newest")).forEach { (k, n) ->
                        PilihanLama(n, s.urut == k, Modifier.weight(1f), UpdateUrutAction(vm, k))
                    }
                }
            }
        }
        // Without a podcast view model, the notification group is built inline with null, so the
        // episode switch falls back to NotifEpisode.
        if (podcastVm != null) item { NotificationSectionItem(vm, s, podcastVm)(this) }
        else item { GrupLama(vm.L("Notifikasi", "Notifications")) { NotificationSectionContent(s, vm, null) } }
        item { DataSectionItem(vm, onExport, onImportBackup)(this) }
    }
}
