/*
 * Turns a per-item key function into one looked up by list index.
 */
package id.web.ibuku.reader.podcast

private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * An index outside the list makes items[i] throw before key is called.
     */
    override fun invoke(i: Int): Any = key(items[i])
}
