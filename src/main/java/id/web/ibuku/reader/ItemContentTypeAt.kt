/*
 * Turns a per-item content-type function into an index-based one through items[index].
 */
package id.web.ibuku.reader

class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
