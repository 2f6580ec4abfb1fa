/*
 * Returns null for any item, and Nothing? allows no other result.
 */
package id.web.ibuku.reader

object EpubPanelSectionEmpty : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
