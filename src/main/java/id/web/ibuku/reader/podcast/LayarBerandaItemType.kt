/*
 * Maps a list index to a content type, returning null for each index.
 */
package id.web.ibuku.reader.podcast

private class LayarBerandaItemType(
    private val items: List<Episode>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? {
        val e = items[i]
        return null
    }
}
