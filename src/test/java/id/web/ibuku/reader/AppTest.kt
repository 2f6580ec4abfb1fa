/*
 * Robolectric tests of the main activity's tabs. One checks that the app opens on the shelf and
 * that each bottom tab shows a text only its screen has. One checks that stored reading time
 * appears on the stats tab. One checks that choosing English in settings relabels the tabs and
 * stores "en".
 */
package id.web.ibuku.reader

import org.junit.Assert.assertTrue
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test fun startsOnTheShelfAndEachTabOpensItsScreen() {
        hostPlaybackService()
        val act = startMain()
        settle()
        assertTrue(act.texts().toString(), act.texts().any { "KOLEKSIKU" in it })
        // The last pair, "Rak", returns to the shelf, so the loop also checks navigating back.
        for ((tab, marker) in listOf("Jelajahi" to "Muat ulang", "Podcast" to "Beranda", "Statistik" to "Hari ini", "Atur" to "Tema aplikasi", "Rak" to "KOLEKSIKU")) {
            act.click(tab)
            assertTrue("$tab: ${act.texts()}", act.texts().any { marker in it })
        }
    }

    @Test fun statsTabShowsTodaysRecordedReadingTime() {
        // 1500 seconds recorded today must show as "25 m", which is 1500 / 60.
        Store(RuntimeEnvironment.getApplication()).apply { addReadingSeconds(1500); save() }
        val act = startMain(Intent().putExtra("buka-tab", 3))
        assertTrue(act.texts().toString(), act.texts().containsAll(listOf("Hari ini", "25 m", "Selesai")))
    }

    @Test fun choosingEnglishInSettingsRelabelsTheTabs() {
        val act = startMain(Intent().putExtra("buka-tab", 4))
        act.click("English", exact = true)
        assertTrue(act.texts().toString(), act.texts().containsAll(listOf("Shelf", "Explore", "Stats", "Settings")))
        assertEquals("en", Store(RuntimeEnvironment.getApplication()).settings.bahasa)
    }
}
