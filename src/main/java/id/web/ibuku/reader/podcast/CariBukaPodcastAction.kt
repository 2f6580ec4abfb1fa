/*
 * Binds one search result to the view model and an open callback as a function that takes no
 * arguments.
 */
package id.web.ibuku.reader.podcast

/** Sudah langganan: buka podcast langganan yang feed-nya sama dengan hasil pencarian. */
internal class CariBukaPodcastAction(
    private val vm: RadioViewModel,
    private val bukaPodcast: (Podcast) -> Unit,
    private val h: Feed.HasilCari,
) : () -> Unit {
    override fun invoke() {
        // If no subscription has an equal feed, nothing is opened; if several do, the first in
        // list order is used.
        vm.langganan.firstOrNull { it.feed == h.feed }?.let(bukaPodcast)
    }
}
