/*
 * Applies the per-book key function to items[index]; the index must be within items.
 */
package id.web.ibuku.reader

private class BookItemKey(
  val key: (CatalogBook?) -> Any?,
  val items: List<CatalogBook>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
