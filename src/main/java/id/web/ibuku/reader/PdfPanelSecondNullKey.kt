/*
 * Returns null for any item, whatever is passed in.
 */
package id.web.ibuku.reader

object PdfPanelSecondNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
