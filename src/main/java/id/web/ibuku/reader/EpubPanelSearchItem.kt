/*
 * Adds one clickable row per search hit to a lazy list, each showing a chapter heading above the
 * snippet. Tapping a row passes the hit's chapter and paragraph to onGo unchanged. The view model
 * is used only to build the heading text. Rows are not keyed, so Compose tracks them by position.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal fun LazyListScope.EpubPanelSearchItem(
    items: List<Triple<Int, Int, String>>,
    onGo: (Int, Int) -> Unit,
    vm: ReaderViewModel,
    ) = items(items) { (chapter, para, snippet) ->
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onGo(chapter, para) }
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heading number is one-based: chapter 0 shows "Chapter 1"/"Bab 1", chapter 2 shows
        // "Chapter 3".
        Text(vm.L("Bab ${chapter + 1}", "Chapter ${chapter + 1}"), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // Snippets longer than three lines are cut with an ellipsis.
        Text(snippet, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
    }
    // A divider follows every row, including the last.
    HorizontalDivider()
}
