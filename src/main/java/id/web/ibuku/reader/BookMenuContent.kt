/*
 * Packs the reader's book, item list, selection and pending states, pick callback and view model
 * into a function over LazyGridScope; each call hands them all, scope last, to bookMenuContent.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState

internal class BookMenuContent(
  private val book: Book,
  private val items: List<String>,
  private val selected: MutableState<String>,
  private val onPick: (String?) -> Unit,
  private val model: ReaderViewModel,
  private val pending: MutableState<Book?>,
) : (LazyGridScope) -> Unit {
  override fun invoke(scope: LazyGridScope) {
    bookMenuContent(book, items, selected, onPick, model, pending, scope)
  }
}
