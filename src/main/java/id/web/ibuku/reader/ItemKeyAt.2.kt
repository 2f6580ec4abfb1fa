/*
 * Looks up the key function's result for an item by its list index.
 */
package id.web.ibuku.reader

private class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
