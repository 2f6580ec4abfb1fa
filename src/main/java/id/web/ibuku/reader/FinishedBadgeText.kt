/*
 * Renders small, extra-bold label text from model.L, given the Selesai/Finished pair.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FinishedBadgeText(
    private val model: ReaderViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            model.L("Selesai", "Finished"),
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 11.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}
