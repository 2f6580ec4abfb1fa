/*
 * Ignores whatever item it is given and returns null for every input.
 */
package id.web.ibuku.reader

object PdfPanelFirstNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
