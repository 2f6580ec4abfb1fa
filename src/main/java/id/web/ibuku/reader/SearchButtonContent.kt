/*
 * Builds a button's row content: one Text whose string comes from vm.L given two labels.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

fun searchButtonContent(vm: ReaderViewModel): @Composable RowScope.() -> Unit = {
    Text(vm.L("Cari", "Search"))
}
