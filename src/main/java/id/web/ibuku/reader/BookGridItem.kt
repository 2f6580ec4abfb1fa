/*
 * Wraps BookCardContent in a clickable, rounded, transparent Card for use as one cell of a lazy
 * grid. A tap passes the card's own book back through onOpen.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The LazyGridItemScope receiver limits calls to grid item content, and the function is private to
 * this file.
 */
@Composable
internal fun LazyGridItemScope.BookGridItem(vm: ReaderViewModel, book: Book,
    onOpen: (Book) -> Unit) {
    // The transparent container lets the card content's gradient show through, while the Card's
    // 26dp shape clips it.
    Card(modifier = Modifier.fillMaxWidth().clickable { onOpen(book) }, shape = RoundedCornerShape(26.dp), colors = CardDefaults.cardColors(containerColor = Color.Transparent)) {
        BookCardContent(vm, book)
    }
}
