/*
 * Applies the per-entry content-type function to items[index]; an index outside items throws.
 */
package id.web.ibuku.reader

private class ShelfItemContentType(
  val contentType: (Map.Entry<String, Int>?) -> Any?,
  val items: List<Map.Entry<String, Int>>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
