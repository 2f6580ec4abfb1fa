/*
 * Draws one row of a lazy list of highlights: a colour bar, the highlight text, an optional note,
 * a chapter label and an edit button, followed by a divider. Tapping the row hands the highlight's
 * chapter and anchor to onGo. The edit button instead passes the whole highlight to the view
 * model.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class EpubPanelHighlightItem(
    private val items: List<Highlight>,
    private val onGo: (Int, String?) -> Unit,
    private val vm: ReaderViewModel,
) {
    @Composable
    fun composeHighlightItem(scope: LazyItemScope, i: Int) {
        // items[i] throws for an index outside the list, so i must come from the same items the
        // enclosing lazy list was sized with.
        val h = items[i]
        Row(
            Modifier.fillMaxWidth()
                // Chapter and anchor are passed through unchanged, and the anchor may be null.
                .clickable { onGo(h.chapter, h.anchor) }
                .padding(horizontal = 20.dp, vertical = 10.dp),
            Arrangement.Start,
            Alignment.Top,
        ) {
            // h.warna is clamped to 0..2 before indexing WARNA_SOROT, so a stored 5 uses index 2
            // and -1 uses index 0.
            Box(Modifier.width(4.dp).height(44.dp).clip(RoundedCornerShape(2.dp)).background(WARNA_SOROT[h.warna.coerceIn(0, WARNA_SOROT.lastIndex)]))
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the text column the width left after the bar, spacer and button, so
            // long text wraps instead of pushing the button off the row.
            Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
                Text(h.text, fontSize = 14.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                // A note that is empty or only whitespace adds no line.
                if (h.note.isNotBlank()) {
                    Text(
                        "\u270e ${h.note}",
                        fontSize = 13.sp,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                // The chapter is shown as chapter + 1, so index 0 reads as 1; vm.L is given both
                // label variants.
                Text(vm.L("Bab ${h.chapter + 1}", "Chapter ${h.chapter + 1}"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            IconButton({ vm.editSorotNote(h) }) { Icon(Icons.Default.Edit, "Edit") }
        }
        // The divider sits outside the Row, so it is not clickable and is drawn under every item,
        // including the last.
        HorizontalDivider(Modifier.padding(horizontal = 20.dp))
    }
}
