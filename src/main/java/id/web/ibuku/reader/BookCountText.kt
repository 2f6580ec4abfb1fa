/*
 * Shows how many books vm.books holds, as a bare number with no label.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun BookCountText(vm: ReaderViewModel) {
    // The count is read each time this recomposes, and an empty list shows 0.
    Text(
        vm.books.size.toString(),
        Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp
    )
}
