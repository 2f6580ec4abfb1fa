/*
 * Returns the lazy-list item lambda for one bookmark row, taking the bookmark at the given index
 * of items. The whole row is clickable through bookmarkClickAction. It shows an icon, the label
 * and a chapter number, and ends with an icon button whose action comes from bookmarkDeleteAction.
 * A divider follows each row.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * index must be below items.size, or items[index] throws.
 */
fun bookmarkItemContent(
    items: List<Bookmark>,
    onGo: (Int, Int) -> Unit,
    vm: ReaderViewModel
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val b = items[index]
    val go = remember(onGo, b) { bookmarkClickAction(onGo, b) }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = go)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Fa(Ikon.Bookmark, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The weighted column takes the leftover width, so a long label is cut to one line
            // instead of crowding the trailing button.
            Text(b.label, fontWeight = FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // One is added for display, so b.chapter 0 shows as 1.
            Text(vm.L("Bab ${b.chapter + 1}", "Chapter ${b.chapter + 1}"),
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // Like the click action, this is keyed on vm and b, so the lambda is rebuilt only when one
        // of them changes.
        val rm = remember(vm, b) { bookmarkDeleteAction(vm, b) }
        IconButton(onClick = rm, content = bookmarkActionIcon(vm))
    }
    HorizontalDivider(Modifier.padding(horizontal = 20.dp))
}
