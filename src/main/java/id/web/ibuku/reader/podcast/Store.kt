/*
 * Stores podcast app state in one private SharedPreferences file, mostly as JSON strings under
 * fixed keys, and keeps offline episode files in a folder under the app's internal files
 * directory. Each kind of data has a paired muat/simpan method: loading parses the stored string
 * again on every call, and saving replaces the whole value. Every write uses apply(), which
 * updates memory at once and writes to disk later. Simple preferences are properties that read or
 * write their key directly on each access.
 */
package id.web.ibuku.reader.podcast

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** Persistensi ringan pakai SharedPreferences + JSON. */
class Store(context: Context) {
    /**
     * All keys below share this one preferences file, so key names must stay unique across
     * sections.
     */
    private val prefs = context.getSharedPreferences("radio-ibuku", Context.MODE_PRIVATE)
    /**
     * The folder is created when Store is built, so later file paths under it do not need their
     * own mkdirs.
     */
    val dirUnduhan: File = File(context.filesDir, "unduhan").apply { mkdirs() }

    // ---- Langganan ----
    fun muatLangganan(): MutableList<Podcast> {
        // With nothing saved yet, one default subscription is returned, but it is not written back
        // until simpanLangganan is called.
        val s = prefs.getString("langganan", null) ?: return mutableListOf(
            Podcast("https://radio.pustaka.example/feed.xml", "Redaksi Membaca", "Redaksi",
                "https://radio.pustaka.example/cover-redaksi-membaca-buku.jpg",
                "Review buku dari koleksi Pustaka, dibacakan oleh Redaksi. Setiap episode membahas satu buku, novel, nonfiksi, dan karya penting lain yang bisa dibaca gratis di pustaka.example. Dinarasikan dengan suara AI.")
        )
        // Malformed stored text makes the JSONArray constructor throw a JSONException; it is not
        // caught here.
        val arr = JSONArray(s)
        return (0 until arr.length()).map { Podcast.fromJson(arr.getJSONObject(it)) }.toMutableList()
    }
    fun simpanLangganan(list: List<Podcast>) {
        prefs.edit().putString("langganan", JSONArray(list.map { it.toJson() }).toString()).apply()
    }

    // ---- Cache episode per feed ----
    fun muatCacheEpisode(): Map<String, List<Episode>> {
        // Each JSON key is a feed identifier mapped to an array of episode objects.
        val s = prefs.getString("cache-ep", null) ?: return mutableMapOf()
        val o = JSONObject(s); val peta = mutableMapOf<String, List<Episode>>()
        for (feed in o.keys()) {
            val a = o.getJSONArray(feed)
            peta[feed] = (0 until a.length()).map { Episode.fromJson(a.getJSONObject(it)) }
        }
        return peta
    }
    fun simpanCacheEpisode(map: Map<String, List<Episode>>) {
        val o = JSONObject()
        map.forEach { (feed, eps) -> o.put(feed, JSONArray(eps.map { it.toJson() })) }
        prefs.edit().putString("cache-ep", o.toString()).apply()
    }

    // ---- Progres resume ----
    fun muatProgres(): Map<String, Long> {
        val s = prefs.getString("progres", null) ?: return mutableMapOf()
        // optLong turns a non-numeric value into 0, so a bad entry loads as zero progress instead
        // of failing.
        val o = JSONObject(s); return o.keys().asSequence().associateWith { o.optLong(it) }
    }
    fun simpanProgres(map: Map<String, Long>) {
        val o = JSONObject(); map.forEach { (k, v) -> o.put(k, v) }
        prefs.edit().putString("progres", o.toString()).apply()
    }

    // ---- Ditandai selesai ----
    fun muatSelesai(): MutableSet<String> =
        prefs.getStringSet("selesai", emptySet())?.toMutableSet() ?: mutableSetOf()
    /**
     * The set is stored natively rather than as JSON; muatSelesai returns a mutable copy, so
     * callers never change the set the preferences return.
     */
    fun simpanSelesai(set: Set<String>) { prefs.edit().putStringSet("selesai", set).apply() }

    // ---- Unduhan (offline) ----
    fun muatUnduhan(): Map<String, String> {   // episodeId -> path lokal
        val s = prefs.getString("unduhan", null) ?: return mutableMapOf()
        val o = JSONObject(s); val peta = mutableMapOf<String, String>()
        // Stored paths are relative to dirUnduhan; entries whose file no longer exists are left
        // out of the result but stay stored until the next simpanUnduhan.
        for (id in o.keys()) { val p = o.optString(id); if (File(dirUnduhan, p).exists()) peta[id] = p }
        return peta
    }
    fun simpanUnduhan(map: Map<String, String>) {
        val o = JSONObject(); map.forEach { (k, v) -> o.put(k, v) }
        prefs.edit().putString("unduhan", o.toString()).apply()
    }
    /**
     * The file name comes from hashId of the episode id plus ".mp3", so the same episode always
     * maps to the same file.
     */
    fun fileUnduhan(ep: Episode): File = File(dirUnduhan, hashId(ep.id) + ".mp3")

    // ---- Daftar putar ----
    fun muatDaftar(): MutableList<DaftarPutar> {
        val s = prefs.getString("daftar", null) ?: return mutableListOf()
        val a = JSONArray(s)
        return (0 until a.length()).map { DaftarPutar.fromJson(a.getJSONObject(it)) }.toMutableList()
    }
    fun simpanDaftar(list: List<DaftarPutar>) {
        prefs.edit().putString("daftar", JSONArray(list.map { it.toJson() }).toString()).apply()
    }

    // ---- Preferensi ----
    var tema: String
        get() = prefs.getString("tema", "sistem") ?: "sistem"
        set(v) { prefs.edit().putString("tema", v).apply() }
    var bahasa: String
        get() = prefs.getString("bahasa", "id") ?: "id"
        set(v) { prefs.edit().putString("bahasa", v).apply() }
    /**
     * The palette index is stored without bounds checking; RadioTheme clamps it before use.
     */
    var palet: Int
        get() = prefs.getInt("palet", 0)
        set(v) { prefs.edit().putInt("palet", v).apply() }
    var kecepatan: Float
        get() = prefs.getFloat("kecepatan", 1.0f)
        set(v) { prefs.edit().putFloat("kecepatan", v).apply() }
    /**
     * An empty string means no feed has been recorded.
     */
    var terakhirFeed: String
        get() = prefs.getString("terakhir-feed", "") ?: ""
        set(v) { prefs.edit().putString("terakhir-feed", v).apply() }
}
