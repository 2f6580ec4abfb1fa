/*
 * Binds one search result's feed to the view model as a function that takes no arguments.
 */
package id.web.ibuku.reader.podcast

/** Belum langganan: berlangganan ke feed hasil pencarian. */
internal class CariLanggananBaruAction(
    private val vm: RadioViewModel,
    private val h: Feed.HasilCari,
) : () -> Unit {
    override fun invoke() {
        vm.langgananBaru(h.feed)
    }
}
