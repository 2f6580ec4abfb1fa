/*
 * Draws a shelf's book count as small bold text, coloured onPrimary when the shared shelf
 * selection equals this name and onSurfaceVariant otherwise; since shelf.value is read inside
 * invoke, the colour follows selection changes on recomposition.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ShelfCountText(val count: Int, val name: String, val shelf: MutableState<String>) :
  @Composable () -> Unit {
  @Composable
  override fun invoke() {
    Text(
      count.toString(),
      Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
      color =
        if (shelf.value == name) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onSurfaceVariant,
      fontSize = 12.5.sp,
      fontWeight = FontWeight.Bold,
    )
  }
}
