/*
 * Turns a per-item content-type function into one looked up by list index.
 */
package id.web.ibuku.reader.podcast

private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws, and a null from contentType is returned unchanged.
     */
    override fun invoke(i: Int): Any? = contentType(items[i])
}
