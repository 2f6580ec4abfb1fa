/*
 * Checks that Settings.fromJson maps an unknown theme to "sistem", pulls out-of-range numbers to
 * limits and keeps a known sort order, and that toJson then fromJson returns an equal Settings.
 */
package id.web.ibuku.reader

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsTest {
    @Test fun fromJsonClampsNumbersAndFallsBackOnUnknownValues() {
        // The expected clamped values are palet 12 to 7, ukuranFont 40 to 28 and margin 4 to 8.
        val s = Settings.fromJson(JSONObject("""{"tema":"ungu","palet":12,"ukuranFont":40,"margin":4,"urut":"judul","bahasa":"en"}"""))
        assertEquals("sistem", s.tema)
        assertEquals(7, s.palet)
        assertEquals(28f, s.ukuranFont)
        assertEquals(8f, s.margin)
        assertEquals("judul", s.urut)
        assertEquals(Settings(bahasa = "en", urut = "judul", palet = 3), Settings.fromJson(Settings(bahasa = "en", urut = "judul", palet = 3).toJson()))
    }
}
