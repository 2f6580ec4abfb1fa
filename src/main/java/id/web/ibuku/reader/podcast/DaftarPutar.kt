/*
 * Represents a named playlist as an ordered list of episode ids. It is stored as JSON under the
 * keys "nama" and "ids".
 */
package id.web.ibuku.reader.podcast

import org.json.JSONArray
import org.json.JSONObject

// Daftar putar: nama dan urutan id episode.
data class DaftarPutar(val nama: String, val episodeIds: MutableList<String> = mutableListOf()) {
    fun toJson() = JSONObject().apply {
        put("nama", nama); put("ids", JSONArray(episodeIds))
    }
    companion object {
        fun fromJson(o: JSONObject): DaftarPutar {
            val ids = o.optJSONArray("ids") ?: JSONArray()
            // A missing "ids" array gives an empty playlist, and a missing name becomes "Daftar".
            return DaftarPutar(o.optString("nama", "Daftar"), MutableList(ids.length()) { ids.optString(it) })
        }
    }
}
