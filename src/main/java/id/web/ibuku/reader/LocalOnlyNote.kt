/*
 * Draws a full-width, centred row with a small lock icon followed by a note that books, reading
 * positions, highlights and notes stay on the phone. The text comes from vm.L, which is given an
 * Indonesian and an English string. invoke takes a LazyGridItemScope, so it is called as a lazy
 * grid item, but the body never uses that scope.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Local-only promise card. */
internal class LocalOnlyNote(private val vm: ReaderViewModel) {
    @Composable operator fun invoke(item: LazyGridItemScope) = Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The 13.dp icon matches the 13.sp text size, and both use onSurfaceVariant.
        Fa(Ikon.Lock, null, Modifier.size(13.dp), MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(6.dp))
        val msg = vm.L(
            "Semua buku, posisi baca, sorotan, dan catatan tersimpan lokal di HP ini. Tidak ada akun, tidak ada unggahan, tidak ada pelacakan.",
            "All books, reading positions, highlights, and notes stay local on this phone. No account, no uploads, no tracking.",
        )
        // The 21.sp line height spaces out the wrapped lines of the centred message.
        Text(
            msg,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 21.sp,
        )
    }
}
