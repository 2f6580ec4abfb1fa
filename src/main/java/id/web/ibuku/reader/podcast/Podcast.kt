/*
 * A subscribed podcast (its feed URL is its identity) and a named colour palette of the podcast
 * theme. Feed parsing fills the podcast's fields in place; subscriptions are stored as JSON.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.ui.graphics.Color
import org.json.JSONObject

data class Podcast(
    val feed: String,
    var judul: String = "Podcast",
    var penulis: String = "",
    var cover: String = "",
    var deskripsi: String = "",
    val autoUnduh: Boolean = false,
) {
    fun toJson() = JSONObject().apply {
        put("feed", feed); put("judul", judul); put("penulis", penulis)
        put("cover", cover); put("deskripsi", deskripsi); put("autoUnduh", autoUnduh)
    }
    companion object {
        fun fromJson(o: JSONObject) = Podcast(
            o.optString("feed"), o.optString("judul", "Podcast"), o.optString("penulis"),
            o.optString("cover"), o.optString("deskripsi"), o.optBoolean("autoUnduh"))
    }
}

/** Palet: nama, aksen terang, aksen gelap, wadah terang, wadah gelap. */
data class Palet(val nama: String, val terang: Color, val gelap: Color, val wadahTerang: Color, val wadahGelap: Color)
