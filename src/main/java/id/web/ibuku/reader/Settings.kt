/*
 * Holds the reader's display preferences and converts them to and from a JSONObject. toJson writes
 * every field under its property name, and fromJson reads the same keys back. fromJson tolerates
 * missing or bad data: unknown strings become defaults, and numbers are clamped to their ranges.
 * Output from toJson therefore round-trips into an equal Settings.
 */
package id.web.ibuku.reader

import org.json.JSONObject

/** Preferensi tampilan. */
data class Settings(
    var tema: String = "sistem",      // sistem | terang | gelap
    var palet: Int = 0,                // 0–7
    var bahasa: String = "id",         // id | en
    var temaBuku: String = "terang",  // terang | sepia | gelap | amoled
    var ukuranFont: Float = 19f,      // 14–28
    var jarakBaris: Float = 1.75f,    // 1.2–2.4
    var margin: Float = 22f,          // 8–48
    var font: String = "serif",       // serif | sans | mono
    var rata: Boolean = true,
    var urut: String = "terakhir",    // terakhir | judul | progres | terbaru
    var sembunyiJudul: Boolean = false,
    var tampilanLama: Boolean = false,
    var notifKutipan: Boolean = true
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("tema", tema); put("palet", palet); put("bahasa", bahasa)
        // The float fields are widened to Double here because fromJson reads them back with
        // optDouble and narrows them to Float.
        put("temaBuku", temaBuku); put("ukuranFont", ukuranFont.toDouble()); put("jarakBaris", jarakBaris.toDouble())
        put("margin", margin.toDouble()); put("font", font); put("rata", rata); put("urut", urut)
        put("sembunyiJudul", sembunyiJudul); put("tampilanLama", tampilanLama); put("notifKutipan", notifKutipan)
    }

    /**
     * The companion object exists so that fromJson can be called without an instance.
     */
    companion object {
        /** Baca + sanitasi: fallback ke default bila field hilang atau tidak valid,
         *  nilai numerik dibatasi ke rentangnya. */
        fun fromJson(o: JSONObject): Settings {
            // The defaults from this instance supply the fallbacks for the three float fields and
            // rata. The string fallbacks repeat their literals instead. For example, ukuranFont 40
            // clamps to 28, margin 4 becomes 8, and tema "ungu" falls back to "sistem".
            val d = Settings()
            return Settings(
                tema = o.optString("tema", "sistem").takeIf { it in setOf("sistem","terang","gelap") } ?: "sistem",
                palet = o.optInt("palet", 0).coerceIn(0, PALET.lastIndex),
                bahasa = o.optString("bahasa", "id").takeIf { it in setOf("id","en") } ?: "id",
                temaBuku = o.optString("temaBuku", "terang").takeIf { it in setOf("terang","sepia","gelap","amoled") } ?: "terang",
                ukuranFont = o.optDouble("ukuranFont", d.ukuranFont.toDouble()).toFloat().coerceIn(14f, 28f),
                jarakBaris = o.optDouble("jarakBaris", d.jarakBaris.toDouble()).toFloat().coerceIn(1.2f, 2.4f),
                margin = o.optDouble("margin", d.margin.toDouble()).toFloat().coerceIn(8f, 48f),
                font = o.optString("font", "serif").takeIf { it in setOf("serif","sans","mono") } ?: "serif",
                rata = o.optBoolean("rata", d.rata),
                urut = o.optString("urut", "terakhir").takeIf { it in setOf("terakhir","judul","progres","terbaru") } ?: "terakhir",
                sembunyiJudul = o.optBoolean("sembunyiJudul", false),
                tampilanLama = o.optBoolean("tampilanLama", false),
                notifKutipan = o.optBoolean("notifKutipan", true)
            )
        }
    }
}
