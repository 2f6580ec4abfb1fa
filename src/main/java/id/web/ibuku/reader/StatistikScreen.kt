/*
 * The statistics tab, from what the store records: reading seconds per day (today, the last seven
 * days as bars, and the total) and the books on the shelf, finished and in progress.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** "1 j 5 m" / "1 h 5 m"; di bawah satu jam hanya menit. */
fun durasiBaca(vm: ReaderViewModel, detik: Long): String {
    val m = detik / 60
    return if (m >= 60) "${m / 60} ${vm.L("j", "h")} ${m % 60} m" else "$m m"
}

@Composable
private fun Kotak(judul: String, nilai: String, modifier: Modifier) {
    Surface(modifier, shape = RoundedCornerShape(22.dp), color = MaterialTheme.colorScheme.surface) {
        Column(Modifier.padding(16.dp)) {
            Text(nilai, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.primary)
            Text(judul, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun StatistikScreen(vm: ReaderViewModel) {
    val stats = vm.store.stats
    val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    val hari = (6 downTo 0).map { d -> Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -d) } }
    val minggu = hari.map { c -> SimpleDateFormat("EEE", Locale(vm.settings.bahasa)).format(c.time) to (stats[fmt.format(c.time)] ?: 0L) }
    val maks = (minggu.maxOfOrNull { it.second } ?: 0L).coerceAtLeast(1L)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(vm.L("Statistik", "Stats"), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Kotak(vm.L("Hari ini", "Today"), durasiBaca(vm, minggu.last().second), Modifier.weight(1f))
            Kotak(vm.L("Total membaca", "Total reading"), durasiBaca(vm, stats.values.sum()), Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Kotak(vm.L("Buku", "Books"), "${vm.books.size}", Modifier.weight(1f))
            Kotak(vm.L("Selesai", "Finished"), "${vm.books.count { it.finished }}", Modifier.weight(1f))
            Kotak(vm.L("Sedang dibaca", "Reading"), "${vm.books.count { !it.finished && it.progress > 0f }}", Modifier.weight(1f))
        }
        Text(vm.L("7 hari terakhir", "Last 7 days"), fontWeight = FontWeight.Bold)
        Row(Modifier.fillMaxWidth().height(140.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Bottom) {
            minggu.forEach { (nama, det) ->
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("${det / 60}", fontSize = 11.sp)
                    Box(Modifier.fillMaxWidth().height((100 * det / maks).toInt().dp.coerceAtLeast(2.dp)).clip(RoundedCornerShape(6.dp)).background(MaterialTheme.colorScheme.primary))
                    Text(nama, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
