/*
 * Builds the row content for a clickable table-of-contents list. Each row reads a (page index,
 * title) pair by its list position, and tapping it calls onGo with that zero-based page index.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Returns a lambda instead of drawing directly, so a lazy list can call it once per index. The
 * index must be within pdfTocItems, or the lookup throws.
 */
@Composable
fun PdfPanelItem(
    vm: ReaderViewModel,
    pdfTocItems: List<Pair<Int, String>>,
    onGo: (Int) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val (pageIndex, title) = pdfTocItems[index]

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onGo(pageIndex) }
            .padding(horizontal = 0.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label adds one to the index, so page index 0 is shown as page 1.
        Text(
            text = vm.L("Halaman ${pageIndex + 1}", "Page ${pageIndex + 1}"),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Long titles are cut to three lines and end with an ellipsis.
        Text(
            text = title,
            fontSize = 14.sp,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
    }
    HorizontalDivider()
}
