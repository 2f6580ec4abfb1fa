/*
 * A key function that ignores its item and always returns null.
 */
package id.web.ibuku.reader.podcast

private class NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
