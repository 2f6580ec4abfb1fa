/*
 * Row-scoped content showing the Batal/Cancel text from model.L. It sets no color of its own, so
 * it takes the surrounding content color, unlike the error-colored delete label.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class CancelButtonText(
    private val model: ReaderViewModel,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(model.L("Batal", "Cancel"))
    }
}
