/*
 * Places one Text in a row, showing what the view model's L returns for these two strings.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.PdfPanelSearchLabel(vm: ReaderViewModel) {
    Text(
        vm.L(
            "Cari",
            "Search"
        )
    )
}
