/*
 * Packs the reader's book, item list, selection and pending states, pick callback and view model
 * into a function over LazyGridScope; each call hands them all, scope last, to lazyGridContent.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState

internal class LazyGridContentLambda(
  private val book: Book,
  private val items: List<Any?>,
  private val selected: MutableState<Any?>,
  private val onPick: Function1<Any?, Any?>,
  private val model: ReaderViewModel,
  private val pending: MutableState<Any?>,
) : Function1<LazyGridScope, Unit> {
  override fun invoke(scope: LazyGridScope) {
    lazyGridContent(book, items, selected, onPick, model, pending, scope)
  }
}
