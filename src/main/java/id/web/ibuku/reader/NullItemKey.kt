/*
 * A singleton function that maps every book to null and ignores its argument.
 */
package id.web.ibuku.reader

private object NullItemKey : (Book) -> Any? {
    override fun invoke(item: Book): Any? = null
}
