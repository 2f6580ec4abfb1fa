/*
 * Reads book.progress at every call instead of capturing it once.
 */
package id.web.ibuku.reader

private class BookProgressProvider(
    private val book: Book,
) : () -> Float {
    override fun invoke() = book.progress
}
