/*
 * Draws one grid cell for the book at a given index. The cover sits in a rounded, shadowed box,
 * overlaid with a finished badge, a round menu button and a reading progress bar. Below it, title,
 * author and format appear unless vm.settings.sembunyiJudul is set. Tapping the cell calls onOpen
 * with the book. Tapping the menu button writes the book into menuBookState, so whatever observes
 * that state can react to it. The instance is invoked like a function, with a grid item scope and
 * an index into items.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class RakScreenBookItem(
    private val items: List<Book>,
    private val onOpen: (Book) -> Unit,
    private val vm: ReaderViewModel,
    private val menuBookState: MutableState<Book?>,
) {
    @Composable
    operator fun invoke(_row: LazyGridItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws IndexOutOfBoundsException.
        val book = items[index]
        Column(modifier = Modifier.clickable { onOpen(book) }) {

            // Shadow comes before clip, so the shadow is drawn around the rounded shape rather
            // than being cut away by it.
            Box(
                modifier = Modifier.shadow(10.dp, RoundedCornerShape(16.dp)).clip(RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // The cover fills the cell width at a 2:3 ratio, so a 120dp-wide cell gives a
                // 180dp-tall cover.
                CoverBox(vm.store.coverFile(book), book.title, Modifier.fillMaxWidth().aspectRatio(2f / 3f), 16)
                if (book.finished) {
                    // A 99dp corner radius is more than half the badge height, so both ends come
                    // out fully round.
                    Surface(
                        modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                        shape = RoundedCornerShape(99.dp),
                        color = MaterialTheme.colorScheme.primary
                    ) {
                        FinishedBadge(vm)
                    }
                }

                // RoundedCornerShape(50) is 50 percent, which turns the 42dp box into a circle.
                // Its own clickable takes the tap, so it sets menuBookState instead of opening the
                // book.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .size(42.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color(0x9E0A0A0E))
                        .clickable { menuBookState.value = book },
                    contentAlignment = Alignment.Center
                ) {
                    Fa(Ikon.Ellipsis, vm.L("Menu buku", "Book menu"), Modifier.size(17.dp), Color.White)
                }

                // The bar appears only for partly read books. Zero progress hides it, and finished
                // books show the badge instead.
                if (book.progress > 0f && !book.finished) {
                    LinearProgressIndicator(
                        progress = { book.progress },
                        modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(5.dp),
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = Color.White.copy(alpha = 0.25f),
                    )
                }
            }

            // When sembunyiJudul is true, this whole text block is skipped and only the cover
            // remains.
            if (!vm.settings.sembunyiJudul) {
                Spacer(Modifier.height(9.dp))
                // The title is capped at two lines with an ellipsis, so long titles cannot stretch
                // the cell.
                Text(
                    book.title,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 19.sp,
                )
                // A blank author drops the line entirely instead of leaving an empty row.
                if (book.author.isNotBlank()) Text(
                    book.author,
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(5.dp))
                FormatBadge(book.format)
            }
        }
    }
}
