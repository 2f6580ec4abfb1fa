/*
 * Each call passes the stored book to the stored onOpen callback.
 */
package id.web.ibuku.reader

private class OpenBookAction(
    private val onOpen: (Book) -> Unit,
    private val book: Book,
) : () -> Unit {
    override fun invoke() {
        onOpen(book)
    }
}
