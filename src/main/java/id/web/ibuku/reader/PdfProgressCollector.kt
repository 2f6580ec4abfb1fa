/*
 * Stores each emitted page on the book and saves the progress through the view model.
 */
package id.web.ibuku.reader

import kotlinx.coroutines.flow.FlowCollector

internal class PdfProgressCollector(
    private val book: Book,
    private val pageCount: Int,
    private val vm: ReaderViewModel,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        book.page = value
        // With pageCount 5, reaching index 4 sets finished. A one-page book is never marked
        // finished here, and this code only ever sets the flag to true.
        if (pageCount > 1 && value >= pageCount - 1) book.finished = true
        vm.saveProgress(book)
    }
}
