/*
 * Maps an index to a content type by calling contentType on items[i].
 */
package id.web.ibuku.reader

class PdfPanelSecondContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = contentType(items[i])
}
