/*
 * Scrolls a lazy list to a float position truncated to an int, so 3.8 goes to item 3.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToItemAt(listState: LazyListState, value: Float) {
    listState.scrollToItem(value.toInt())
}
