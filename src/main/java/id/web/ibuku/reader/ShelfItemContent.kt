/*
 * Renders one shelf as a full-width rounded row with its name and a pill holding its count. The
 * entry at index i gives the shelf name, which is compared with the shared shelf state to pick the
 * selected colours. It also gives the count passed to ShelfCountText, which makes the same
 * comparison, so the row and the pill switch together. Tapping the row stores the name in shelf
 * and sets showAllShelves to false.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.ShelfItemContent(
  i: Int,
  items: List<Map.Entry<String, Int>>,
  shelf: MutableState<String>,
  showAllShelves: MutableState<Boolean>,
) {
  val (key, intValue) = items[i]
  val selected = shelf.value == key
  // Clip comes before background and clickable so both keep the 16dp corners; padding after
  // clickable keeps the padded area tappable.
  Row(
    Modifier.fillMaxWidth()
      .clip(RoundedCornerShape(16.dp))
      .background(
        if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
      )
      .clickable { shelf.value = key; showAllShelves.value = false }
      .padding(horizontal = 14.dp, vertical = 13.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Weight 1f gives the name all the width the pill leaves, so a long name ellipsizes on one
    // line and the pill stays at the end.
    Text(
      key,
      Modifier.weight(1f),
      color = if (selected) MaterialTheme.colorScheme.onPrimaryContainer
      else MaterialTheme.colorScheme.onSurface,
      fontSize = 15.sp,
      fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
    )
    Surface(
      shape = RoundedCornerShape(99.dp),
      color =
        if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
    ) { ShelfCountText(intValue, key, shelf)() }
  }
}
