/*
 * Applies the per-book content-type function to items[index]; the index must be within items.
 */
package id.web.ibuku.reader

private class BookItemContentType(
  val contentType: (CatalogBook?) -> Any?,
  val items: List<CatalogBook>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
