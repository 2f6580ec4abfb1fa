/*
 * Records a saved reading position within one book and converts it to and from a JSONObject.
 */
package id.web.ibuku.reader

import org.json.JSONObject

data class Bookmark(
    val bookId: String,
    val chapter: Int,
    val page: Int,
    val label: String,
    val created: Long = System.currentTimeMillis(),
    val para: Int = 0
) {
    fun toJson() = JSONObject().apply {
        put("bookId", bookId); put("chapter", chapter); put("page", page)
        put("label", label); put("created", created); put("para", para) }
    companion object {
        /**
         * Arguments are passed by position in constructor order, with para last; a missing "para"
         * or "created" key yields 0.
         */
        fun fromJson(o: JSONObject) = Bookmark(
            o.optString("bookId"), o.optInt("chapter"), o.optInt("page"),
            o.optString("label"), o.optLong("created"),
            o.optInt("para"))
    }
}
