/*
 * Turns a per-item key function into an index-based one by looking up items[index].
 */
package id.web.ibuku.reader

class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
