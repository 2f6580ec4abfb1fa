/*
 * Adds one clickable row per triple to a lazy list, each showing a chapter heading above a label.
 * Tapping a row passes the triple's first two Ints to onGo unchanged. The view model is used only
 * to build the heading text. Rows are not keyed, so Compose tracks them by position.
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

internal fun LazyListScope.EpubPanelTripleItem(
    items: List<Triple<Int, Int, String>>,
    onGo: (Int, Int) -> Unit,
    vm: ReaderViewModel,
    ) = items(items) { (href, fragment, label) ->
    Column(
        Modifier
            .fillMaxWidth()
            .clickable { onGo(href, fragment) }
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heading number is one-based: href 0 shows "Chapter 1"/"Bab 1", href 2 shows "Chapter
        // 3".
        Text(vm.L("Bab ${href + 1}", "Chapter ${href + 1}"), color = MaterialTheme.colorScheme.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // Labels longer than three lines are cut with an ellipsis.
        Text(label, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
    }
    // A divider follows every row, including the last.
    HorizontalDivider()
}
