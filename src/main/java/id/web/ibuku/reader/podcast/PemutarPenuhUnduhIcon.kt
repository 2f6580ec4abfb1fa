/*
 * Picks the download button's icon and content description from terunduhJudul, using Ikon.Check
 * when it holds and Ikon.Download otherwise, at 19dp.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PemutarPenuhUnduhIcon(private val terunduhJudul: Boolean) {
    @Composable
    operator fun invoke() {
        Icon(
            if (terunduhJudul) Ikon.Check else Ikon.Download,
            if (terunduhJudul) t("Terunduh, ketuk buat hapus", "Downloaded, tap to delete")
            else t("Unduh", "Download"),
            Modifier.size(19.dp),
        )
    }
}
