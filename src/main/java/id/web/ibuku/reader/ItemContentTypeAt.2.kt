/*
 * Looks up the content-type function's result for an item by its list index.
 */
package id.web.ibuku.reader

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
