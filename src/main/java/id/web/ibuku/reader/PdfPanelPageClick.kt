/*
 * Stores a page number and onGo, and passes that page to onGo whenever invoked.
 */
package id.web.ibuku.reader

class PdfPanelPageClick(
    private val onGo: (Int) -> Unit,
    private val page: Int
) : Function0<Unit> {
    override fun invoke() {
        this.onGo(this.page)
    }
}
