/*
 * Row-scoped content that shows the Hapus/Delete text from model.L.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class DeleteButtonText(
    private val model: ReaderViewModel,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            model.L("Hapus", "Delete"),
            color = MaterialTheme.colorScheme.error,
        )
    }
}
