/*
 * Maps a list index to that item's content type through the supplied function.
 */
package id.web.ibuku.reader

class EpubPanelHighlightTypes(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? =
        contentType(items[i])
}
