/*
 * Binds one podcast to the open callback as a function that takes no arguments.
 */
package id.web.ibuku.reader.podcast

internal class PodcastBukaAction(
    private val bukaPodcast: (Podcast) -> Unit,
    private val pod: Podcast,
) : () -> Unit {
    override fun invoke() = bukaPodcast(pod)
}
