/*
 * Adds a numbered, clickable row per pair to a lazy list and marks the row whose index equals
 * current with primary color, bold text and a trailing check. Tapping a row calls onGo with that
 * row's index and 0. Only the pair's label is shown; its second value is never read. If current
 * matches no index, such as -1, no row is marked.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal fun LazyListScope.EpubPanelChapterItem(
    items: List<Pair<String, Any?>>,
    current: Int,
    onGo: (Int, Int) -> Unit
) = itemsIndexed(items, key = { index, _ -> index }) { idx, (label, _) ->
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onGo(idx, 0) }
            .padding(horizontal = 20.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The one-based number sits in a fixed 36dp column so labels line up, for example index 0
        // shows "1".
        Text((idx + 1).toString(), modifier = Modifier.width(36.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = if (idx == current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = if (idx == current) FontWeight.Bold else FontWeight.Normal
        )
        // Only the current row gets this trailing element, tinted like its highlighted label.
        if (idx == current) Fa(Ikon.Check, null, tint = MaterialTheme.colorScheme.primary)
    }
    // The divider is inset by the same 20dp as the row's horizontal padding.
    HorizontalDivider(modifier = Modifier.padding(horizontal = 20.dp))
}
