/*
 * A content-type function that ignores its argument and always returns null.
 */
package id.web.ibuku.reader

object SecondListDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(key: Any?): Nothing? = null
}
