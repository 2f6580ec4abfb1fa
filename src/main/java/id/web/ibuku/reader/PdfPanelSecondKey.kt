/*
 * Looks up items[i] and returns key applied to it; an index outside items throws.
 */
package id.web.ibuku.reader

class PdfPanelSecondKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = key(items[i])
}
