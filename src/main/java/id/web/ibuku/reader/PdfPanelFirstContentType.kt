/*
 * Turns an item-based content-type function into an index-based one by applying it to items[i].
 */
package id.web.ibuku.reader

class PdfPanelFirstContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = contentType(items[i])
}
