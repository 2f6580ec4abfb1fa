/*
 * Jumps a lazy list to a clamped page index.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToPage(listState: LazyListState, page: Int, pageCount: Int) {
    // With pageCount 10, page 12 becomes 9, and with pageCount 0 the target is 0.
    val target = page.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
    listState.scrollToItem(target)
}
