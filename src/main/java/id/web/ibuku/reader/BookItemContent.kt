/*
 * Wraps the book at index i in a full-width card with 26dp corners and the surface colour, then
 * passes that book, vm and the owned set to JelajahiBookCardContent for the card's contents.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.BookItemContent(
  i: Int,
  items: List<CatalogBook>,
  vm: ReaderViewModel,
  owned: Set<String>,
) {
  Card(
    Modifier.fillMaxWidth(),
    RoundedCornerShape(26.dp),
    CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
  ) { JelajahiBookCardContent(items[i], vm, owned) }
}
