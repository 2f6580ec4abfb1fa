/*
 * Describes one podcast episode and converts it to and from a flat JSON object. Both conversion
 * methods must use the same keys, because several stored keys differ from the property names.
 */
package id.web.ibuku.reader.podcast

import org.json.JSONException
import org.json.JSONObject

data class Episode(
    val id: String, val judul: String, val podcast: String, val feed: String, val url: String,
    val cover: String, val deskripsi: String, val tanggalMs: Long, val durasiDetik: Long, val ukuran: Long,
) {
    @Throws(JSONException::class)
    fun toJson() = JSONObject().apply {
        put("id", id); put("judul", judul); put("podcast", podcast); put("feed", feed); put("url", url)
        // The property tanggalMs is stored as "tanggal", and durasiDetik (next line) is stored as
        // "durasi".
        put("cover", cover); put("deskripsi", deskripsi); put("tanggal", tanggalMs)
        put("durasi", durasiDetik); put("ukuran", ukuran)
    }
    companion object {
        /**
         * This parser is lenient. Missing text fields become empty strings, except the title,
         * which defaults to "Episode". Missing numbers become 0.
         */
        fun fromJson(o: JSONObject) = Episode(
            o.optString("id"), o.optString("judul", "Episode"), o.optString("podcast"), o.optString("feed"),
            o.optString("url"), o.optString("cover"), o.optString("deskripsi"),
            o.optLong("tanggal"), o.optLong("durasi"), o.optLong("ukuran"),
        )
    }
}
