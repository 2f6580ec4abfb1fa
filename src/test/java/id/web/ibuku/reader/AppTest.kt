package id.web.ibuku.reader

import org.junit.Assert.assertTrue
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
        for ((tab, marker) in listOf("Jelajahi" to "Muat ulang", "Podcast" to "Beranda", "Statistik" to "Hari ini", "Atur" to "Tema aplikasi", "Rak" to "KOLEKSIKU")) {
            act.click(tab)
            assertTrue("$tab: ${act.texts()}", act.texts().any { marker in it })
        }
    }
}
