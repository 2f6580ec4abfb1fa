/*
 * Key function that maps every shelf entry, null included, to null.
 */
package id.web.ibuku.reader

private object ShelfNullItemKey : (Map.Entry<String, Int>?) -> Any? {
  override fun invoke(item: Map.Entry<String, Int>?): Any? = null
}
