/*
 * Draws one bookmark row of a lazy list: a leading icon, a label and a trailing icon button,
 * followed by a divider. The row's click handler is a PdfPanelBookmarkClick built from onGo and
 * the bookmark. The button's handler is a PdfPanelDeleteClick built from the view model and the
 * bookmark. Both are remembered, so a new handler is built only when its inputs change.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.PdfPanelBookmarkItem(
    items: List<Bookmark>,
    index: Int,
    onGo: (Int) -> Unit,
    vm: ReaderViewModel
) {
    // index must lie within items, or List.get throws.
    val bookmark = items[index]
    // clickable comes before padding, so the padded area responds to clicks too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = remember(onGo, bookmark) { PdfPanelBookmarkClick(onGo, bookmark) }
            )
            .padding(
                horizontal = 20.dp,
                vertical = 10.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Fa(
            Ikon.Bookmark,
            null,
            tint = MaterialTheme.colorScheme.primary
        )

        Spacer(Modifier.width(10.dp))

        // weight(1f) gives the label all leftover width, which pushes the button to the row's end.
        Text(
            bookmark.label,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold
        )

        IconButton(
            onClick = remember(vm, bookmark) { PdfPanelDeleteClick(vm, bookmark) }
        ) {
            PdfPanelIconContent(vm)
        }
    }

    // The 20dp inset matches the row's horizontal padding.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 20.dp)
    )
}
