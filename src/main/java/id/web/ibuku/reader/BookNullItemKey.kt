/*
 * Book key function mapping every book, null included, to null.
 */
package id.web.ibuku.reader

private object BookNullItemKey : (CatalogBook?) -> Any? {
  override fun invoke(p1: CatalogBook?): Any? = null
}
