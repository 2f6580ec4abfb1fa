/*
 * Turns an item-based key function into an index-based one: invoke(i) applies key to items[i].
 */
package id.web.ibuku.reader

class PdfPanelFirstKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(i: Int) = key(items[i])
}
