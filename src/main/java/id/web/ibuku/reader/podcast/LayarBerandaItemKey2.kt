/*
 * Adapts a two-argument key function into an index-to-key function over items.
 */
package id.web.ibuku.reader.podcast

private class LayarBerandaItemKey2(
    private val key: (Int, Episode) -> Any,
    private val items: List<Episode>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(i, items[i])
}
