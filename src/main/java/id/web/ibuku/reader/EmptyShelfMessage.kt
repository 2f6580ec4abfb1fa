/*
 * Builds a centred placeholder column for a grid item: an icon, a heading and, only when
 * model.books is empty, a usage hint. Both branches use the same model.books.isEmpty() check, so
 * the heading and the hint always agree on which case applies.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EmptyShelfMessage(
    private val model: ReaderViewModel,
) : @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Fa(Ikon.BookOpen, null, Modifier.size(56.dp), MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(14.dp))
            Text(
                if (model.books.isEmpty()) {
                    model.L("Rakmu masih kosong", "Your shelf is empty")
                } else {
                    model.L("Tidak ada yang cocok.", "No matches.")
                },
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
            )
            // The explanatory hint and its 6dp spacer appear only in the empty-shelf case; the
            // no-matches case ends after the heading.
            if (model.books.isEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    model.L(
                        "Tekan tombol + di kanan atas untuk memasukkan file EPUB atau PDF dari HP. Buku tersimpan di dalam aplikasi, jadi sekali tambah bisa dibuka lagi kapan saja tanpa cari file-nya.",
                        "Tap + top right to add an EPUB or PDF from your phone. Books stay inside the app, so you can reopen them anytime.",
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    lineHeight = 23.sp,
                )
            }
        }
    }
}
