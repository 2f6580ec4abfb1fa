/*
 * Draws the content of a book card as a row: a cover on the left, and on the right a text column
 * with a label, title, optional author, a progress bar and a percentage line. The composable
 * extends ColumnScope, so it must be placed inside a column-scoped parent such as a Card. Both the
 * bar and the percentage read the same lanjut.progress value, so they stay in step.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.BookCardContent(vm: ReaderViewModel, lanjut: Book) {
    // The gradient runs from primaryContainer into surface and sits behind the whole row.
    Box(Modifier.background(Brush.linearGradient(listOf(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.surface)))) {
        Row(Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            CoverBox(vm.store.coverFile(lanjut), lanjut.title, Modifier.width(64.dp).aspectRatio(0.6956522f), 12)
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the text column the width left over after the 64dp cover and the
            // 16dp spacer, which is why the title and author ellipsize instead of pushing the
            // cover out.
            Column(Modifier.weight(1f)) {
                Text(vm.L("LANJUT MEMBACA", "CONTINUE READING"), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, letterSpacing = 1.7.sp, fontWeight = FontWeight.ExtraBold)
                Text(lanjut.title, maxLines = 2, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Bold, fontSize = 19.sp, lineHeight = 24.sp)
                // A blank author emits nothing at all, so the spacer below follows the title
                // directly.
                if (lanjut.author.isNotBlank()) Text(lanjut.author, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 14.sp)
                Spacer(Modifier.height(10.dp))
                // Passing progress as a lambda makes the indicator read it when drawing. A 99dp
                // corner radius on a 7dp-high bar rounds both ends fully.
                LinearProgressIndicator({ lanjut.progress }, Modifier.fillMaxWidth().height(7.dp).clip(RoundedCornerShape(99.dp)), color = MaterialTheme.colorScheme.primary, trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = .14f))
                Spacer(Modifier.height(6.dp))
                // toInt truncates toward zero, so a progress of 0.457 shows 45% and 0.999 shows
                // 99%.
                Text("${(lanjut.progress * 100).toInt()}% " + vm.L("terbaca", "read"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            }
        }
    }
}
