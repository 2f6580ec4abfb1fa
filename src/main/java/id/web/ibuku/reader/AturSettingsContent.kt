/*
 * Builds the appearance part of the settings screen as sibling elements, so the caller's container
 * decides how they stack. Each control reads its state from the given Settings snapshot and writes
 * only through vm.updateSettings, passing a lambda that mutates the settings object. Texts come
 * from vm.L with an Indonesian and an English variant.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Pengaturan tampilan: tema, bahasa, warna aksen, dan judul di rak
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AturSettingsContent(vm: ReaderViewModel, set: Settings) {
    BarisLama(Ikon.Star, vm.L("Tema aplikasi", "App theme"), vm.L("Terang, gelap, atau mengikuti sistem HP", "Light, dark, or follow your phone"))
    Row(modifier = Modifier.padding(bottom = 14.dp), horizontalArrangement = Arrangement.spacedBy(9.dp)) {
        // Themes are stored as the codes "sistem", "terang" and "gelap". A chip is selected only
        // when set.tema equals its code, so any other stored value highlights none of them.
        listOf("sistem" to vm.L("Sistem", "System"), "terang" to vm.L("Terang", "Light"), "gelap" to vm.L("Gelap", "Dark")).forEach { (v, n) ->
            PilihanLama(n, set.tema == v, Modifier.weight(1f)) { vm.updateSettings { x -> x.tema = v } }
        }
    }
    BarisLama(Ikon.Font, vm.L("Bahasa", "Language"), vm.L("Bahasa antarmuka aplikasi", "App interface language"))
    Row(modifier = Modifier.padding(bottom = 14.dp), horizontalArrangement = Arrangement.spacedBy(9.dp)) {
        // Language is stored as "id" or "en", while the chip labels stay fixed in their own
        // language.
        PilihanLama("Bahasa Indonesia", set.bahasa == "id", Modifier.weight(1f)) { vm.updateSettings { it.bahasa = "id" } }
        PilihanLama("English", set.bahasa == "en", Modifier.weight(1f)) { vm.updateSettings { it.bahasa = "en" } }
    }
    BarisLama(Ikon.Palette, vm.L("Warna aksen", "Accent color"), vm.L("Palet Material 3 untuk seluruh aplikasi", "Material 3 palette for the whole app"))
    FlowRow(modifier = Modifier.padding(top = 4.dp, bottom = 6.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Entries from AccentPaletteGrid wrap onto new lines, with 12dp gaps between them
        // horizontally and vertically.
        AccentPaletteGrid(set, vm)
    }
    // Clamping keeps an out-of-range index from crashing: -1 shows entry 0, and a too-large index
    // shows the last entry. PALET must not be empty.
    Text(PALET[set.palet.coerceIn(0, PALET.lastIndex)].nama, modifier = Modifier.padding(bottom = 10.dp), fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)

    // Tapping anywhere on the row flips the stored value by negating it.
    Row(Modifier.fillMaxWidth().clickable { vm.updateSettings { x -> x.sembunyiJudul = !x.sembunyiJudul } }.padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.width(34.dp), contentAlignment = Alignment.Center) { Fa(Ikon.Image, null, Modifier.size(21.dp)) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) { Text(vm.L("Sembunyikan judul di rak", "Hide shelf titles"), fontSize = 16.sp, fontWeight = FontWeight.SemiBold); Text(vm.L("Biar sampul buku yang bicara", "Let the covers speak"), fontSize = 13.5.sp, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        // The switch writes its new checked value directly, so it and the row tap update the same
        // field.
        Switch(checked = set.sembunyiJudul, onCheckedChange = { vm.updateSettings { x -> x.sembunyiJudul = it } })
    }
}
