/*
 * Applies the per-entry key function to items[index]; the index must lie within items.
 */
package id.web.ibuku.reader

private class ShelfItemKey(
  val key: (Map.Entry<String, Int>?) -> Any?,
  val items: List<Map.Entry<String, Int>>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
