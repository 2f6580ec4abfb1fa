/*
 * Each call stores the held book in menuBook, so composables reading that state recompose.
 */
package id.web.ibuku.reader

import androidx.compose.runtime.MutableState

private class MenuOpenAction(
    private val book: Book,
    private val menuBook: MutableState<Book?>,
) : () -> Unit {
    override fun invoke() {
        menuBook.value = book
    }
}
