/*
 * Provides test fixtures and Robolectric tests for imports, readers, background jobs and podcasts.
 * The helpers build a three-chapter EPUB, a three-page PDF with an outline, a silent WAV and a
 * local RSS server. waitFor polls a condition until it holds. JobsTest covers book import,
 * contents and search in both readers, shelf sorting and deletion, backup export and restore,
 * reading-time tracking, the quote and new-episode alarms, and catalogue and feed parsing.
 * PodcastTest plays episodes through the hosted PlaybackService and subscribes to feeds by typed
 * URL.
 */
package id.web.ibuku.reader

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import id.web.ibuku.reader.podcast.Feed
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.*
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.internal.Ref

/** EPUB uji: tiga bab, sampul PNG. */
fun makeEpub(dir: File, title: String = "Kebun Kata"): File = File(dir, title.replace(' ', '_') + ".epub").apply {
    // container.xml points to OPS/book.opf. The opf marks img/c.png as the cover image, and its
    // spine orders a, b and c as chapters 1 to 3, which the tests expect as totalChapters 3 and "3
    // Panen".
    ZipOutputStream(outputStream()).use { z ->
        fun put(n: String, s: String) { z.putNextEntry(ZipEntry(n)); z.write(s.toByteArray()); z.closeEntry() }
        put("META-INF/container.xml", """<container><rootfiles><rootfile full-path="OPS/book.opf"/></rootfiles></container>""")
        put("OPS/book.opf", """<package xmlns:dc="x"><metadata><dc:title>$title</dc:title><dc:creator>Sari Wulan</dc:creator></metadata>
            <manifest><item id="cv" href="img/c.png" properties="cover-image"/><item id="a" href="a.xhtml"/><item id="b" href="b.xhtml"/><item id="c" href="c.xhtml"/></manifest>
            <spine><itemref idref="a"/><itemref idref="b"/><itemref idref="c"/></spine></package>""")
        // The cover entry holds only the bytes of the text "png". The import test checks only that
        // a cover file was stored.
        put("OPS/img/c.png", "png")
        // The reader must decode &amp; to "&", because the tests wait for the exact text "Embun &
        // kemangi di kebun."
        put("OPS/a.xhtml", "<html><body><h1>Pagi</h1><p>Embun &amp; kemangi di kebun.</p></body></html>")
        // In this chapter "kebun" appears only as "Kebun basah." with a capital K. The search test
        // expects that row, so it asserts that matching ignores case.
        put("OPS/b.xhtml", "<html><body><h2>Hujan</h2><p>Burung pipit berteduh.</p><p>Kebun basah.</p></body></html>")
        put("OPS/c.xhtml", "<html><body><h1>Panen</h1><p>Tomat merah.</p></body></html>")
    }
}

/**
 * Checks cond before each of up to 150 rounds, and each round calls settle(50) and sleeps 50 ms. A
 * condition that never holds therefore fails after roughly 7.5 s of sleeping, with the label in
 * the error.
 */
fun waitFor(what: String, cond: () -> Boolean) {
    repeat(150) { if (cond()) return; settle(50); Thread.sleep(50) }
    throw AssertionError("timed out: $what")
}

/** PDF uji: tiga halaman berteks, outline satu entri per halaman. */
fun makePdf(dir: File): File = File(dir, "kota.pdf").apply {
    // Each A6 page gets one line of Helvetica text at (20, 300) and an outline item named after it
    // that fits that page. The PDF test opens "Halaman 3 Taman" through this outline.
    com.tom_roush.pdfbox.pdmodel.PDDocument().use { doc ->
        val outline = com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline()
        listOf("Jalan" to "Jalan kota ramai.", "Pasar" to "Pasar pagi.", "Taman" to "Taman kota teduh.").forEach { (judul, isi) ->
            val page = com.tom_roush.pdfbox.pdmodel.PDPage(com.tom_roush.pdfbox.pdmodel.common.PDRectangle.A6).also { doc.addPage(it) }
            com.tom_roush.pdfbox.pdmodel.PDPageContentStream(doc, page).use { c ->
                c.beginText(); c.setFont(com.tom_roush.pdfbox.pdmodel.font.PDType1Font.HELVETICA, 12f); c.newLineAtOffset(20f, 300f); c.showText(isi); c.endText()
            }
            outline.addLast(com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem().apply {
                title = judul; destination = com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination().also { it.setPage(page) }
            })
        }
        doc.documentCatalog.documentOutline = outline
        doc.save(this)
    }
}

/** WAV 8 kHz mono 16 bit, [detik] detik hening. */
fun makeWav(dir: File, detik: Int): File = File(dir, "ep.wav").apply {
    // At 8000 samples per second, 2 bytes per sample and one channel, one second is 16000 data
    // bytes; 2 seconds gives n = 32000 and a 32044-byte file. The 44-byte header stores the RIFF
    // size 36 + n, a 16-byte fmt chunk (PCM format 1, 1 channel, 8000 Hz, byte rate 16000, block
    // align 2, 16 bits) and the data size n. The data bytes stay zero, which is silence.
    val n = 16000 * detik
    writeBytes(java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + n)
        .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(n).array())
}

/** Feed RSS lokal di http://127.0.0.1:port/feed.xml, isinya dibaca ulang tiap permintaan. */
fun serveFeed(xml: () -> String): com.sun.net.httpserver.HttpServer =
    com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0).apply {
        // xml() is called on every request, so a test can change the feed between fetches. Port 0
        // lets the system choose a free port, which tests read from address.port.
        createContext("/feed.xml") { ex -> val b = xml().toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        start()
    }

@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun viewIntentImportsEpubOpensItAndBackShowsItOnTheShelf() {
        hostPlaybackService()
        val epub = makeEpub(app.cacheDir)
        val act = startMain(Intent(Intent.ACTION_VIEW, Uri.fromFile(epub)))
        // Import runs asynchronously, so the test polls until the first chapter's text appears.
        waitFor("reader shows chapter one") { act.texts().any { "Embun & kemangi di kebun." in it } }
        val book = Store(app).books.single()
        assertEquals("Kebun Kata" to "Sari Wulan", book.title to book.author)
        assertEquals(3, book.totalChapters)
        assertNotNull(Store(app).coverFile(book))
        // Back leaves the reader, and the imported title must then be on the shelf.
        act.onBackPressedDispatcher.onBackPressed(); settle()
        assertTrue(act.texts().toString(), act.texts().any { "Kebun Kata" in it })
    }

    @Test fun readerContentsPanelJumpsToAChapterAndSearchListsMatchesPerChapter() {
        val act = startMain(Intent(Intent.ACTION_VIEW, Uri.fromFile(makeEpub(app.cacheDir))))
        waitFor("reader open") { act.texts().contains("Embun & kemangi di kebun.") }
        act.tap(act.nodes().first { it.label() == "Embun & kemangi di kebun." }.boundsInRoot.center)   // ketuk paragraf: bilah muncul
        act.click("Daftar isi"); act.click("3 Panen", exact = true)
        assertTrue(act.texts().contains("Tomat merah."))
        act.click("Daftar isi"); act.click("Cari", exact = true)
        act.search("kebun", "Bab ", listOf("Bab 1 Embun & kemangi di kebun.", "Bab 2 Kebun basah."))
        act.search("zebra", "Bab ", listOf("Tidak ditemukan"))
    }

    @Test fun pdfReaderZoomsJumpsByContentsSearchesAndKeepsThePage() {
        val act = startMain(Intent(Intent.ACTION_VIEW, Uri.fromFile(makePdf(app.cacheDir))))
        waitFor("first page shown") { act.texts().contains("1") }
        // The on-screen height of the page node labelled "1" measures the zoom. Zoom in must
        // enlarge it, and zoom out must restore exactly the starting height.
        val tinggi = { act.nodes().first { it.label() == "1" }.boundsInRoot.height }
        act.tap(androidx.compose.ui.geometry.Offset(160f, 200f))   // ketuk halaman: bilah muncul
        val awal = tinggi()
        act.click("Zoom in"); assertTrue(tinggi() > awal)
        act.click("Zoom out"); assertEquals(awal, tinggi())
        act.click("Daftar isi"); act.click("Halaman 3 Taman", exact = true)
        assertTrue(act.texts().toString(), act.texts().contains("3"))
        act.click("Daftar isi"); act.click("Cari", exact = true)
        act.search("kota", "Halaman ", listOf("Halaman 1 Jalan kota ramai.", "Halaman 3 Taman kota teduh."))
        act.search("zebra", "Halaman ", listOf("Tidak ditemukan"))
        // The two back presses leave the reader. The stored page is then expected to be above 0,
        // because page 3 was the last one shown.
        act.onBackPressedDispatcher.onBackPressed(); settle(); act.onBackPressedDispatcher.onBackPressed(); settle()
        assertTrue(Store(app).books.single().page > 0)
    }

    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")
    @Test fun shelfSortsByTitleAndTheBookMenuDeletesABookAfterConfirmation() {
        val act = startMain()
        val vm = androidx.lifecycle.ViewModelProvider(act)[ReaderViewModel::class.java]
        vm.importUris(listOf(makeEpub(app.cacheDir), makeEpub(app.cacheDir, "Angin Timur")).map { Uri.fromFile(it) })
        waitFor("two books on the shelf") { act.texts().any { "Angin Timur" in it } }
        // This is true when "Angin Timur" is listed above "Kebun Kata". The order before sorting
        // is asserted to be false.
        val order = { act.texts().let { t -> t.indexOfFirst { "Angin Timur" in it } < t.indexOfFirst { "Kebun Kata" in it } } }
        assertFalse(order())
        UpdateUrutAction(vm, "judul")(); settle()   // pilihan "Judul" di menu Urutkan (popup menu macet di Robolectric)
        assertTrue(order())
        act.click("Menu buku"); act.click("Hapus", exact = true)
        assertTrue(act.texts().contains("Hapus buku?"))
        // last = true picks the last node labelled "Hapus", which is the dialog's confirm button
        // rather than the menu item.
        act.click("Hapus", exact = true, last = true)
        // After sorting by title, the first book menu belongs to "Angin Timur", so only "Kebun
        // Kata" should remain.
        assertEquals(listOf("Kebun Kata"), vm.books.map { it.title })
    }

    @Test fun importOfAFileThatIsNeitherEpubNorPdfGivesAToastAndNoBook() {
        val vm = ReaderViewModel(app)
        // hasil starts non-null so that waitFor ends only once the import callback has delivered
        // null.
        var hasil: Book? = Book("x", "x", format = "epub", fileName = "x")
        vm.importUris(listOf(Uri.fromFile(File(app.cacheDir, "catatan.txt").apply { writeText("bukan buku") }))) { hasil = it }
        waitFor("import ends") { hasil == null }
        assertTrue(vm.books.isEmpty())
        assertNotNull(vm.toast)
    }

    @Test fun readingTimeIsAddedToTodayOnce() {
        val vm = ReaderViewModel(app)
        // Tracking started 120 s ago, and the flush runs twice in a row. The single 120 expected
        // in the stats shows that the second flush must add nothing.
        val ref = Ref.LongRef().apply { element = System.currentTimeMillis() - 120_000 }
        flushTrackedReading(ref, vm); flushTrackedReading(ref, vm)
        assertEquals(listOf(120L), Store(app).stats.values.toList())
    }

    @org.robolectric.annotation.Config(qualifiers = "w480dp-h4000dp")
    @Test fun settingsBackupExportsAndImportRestoresProgressOrRejectsOtherFiles() {
        // The stored book is at chapter 2 before the backup is exported.
        Store(app).apply { File(booksDir, "b.epub").writeText("x"); books.add(Book("b", "B", format = "epub", fileName = "b.epub", chapter = 2)); save() }
        val act = startMain(Intent().putExtra("buka-tab", 4))
        val pilih = { tombol: String, f: File ->   // tombol membuka pemilih berkas; "pengguna" memilih f
            act.click(tombol)
            shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
            settle(); ShadowToast.getTextOfLatestToast()
        }
        val cadangan = File(app.cacheDir, "cadangan.json")
        assertEquals("Cadangan diekspor", pilih("Cadangkan data saja", cadangan))
        val vm = androidx.lifecycle.ViewModelProvider(act)[ReaderViewModel::class.java]
        // Progress is set to chapter 0 after the export, so the restore is visible as chapter 2
        // returning.
        vm.books[0].chapter = 0; vm.saveProgress(vm.books[0])
        assertEquals("Cadangan diimpor", pilih("Pulihkan dari cadangan", cadangan))
        assertEquals(2, Store(app).books[0].chapter)
        // A file that is not a backup must be refused with this toast.
        assertEquals("Berkas cadangan tidak valid", pilih("Pulihkan dari cadangan", File(app.cacheDir, "x.json").apply { writeText("bukan cadangan") }))
    }

    @Test fun quoteAlarmPostsTheQuoteAndArmsTheNextOneUnlessSwitchedOff() {
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val nm = shadowOf(manager)
        // The receiver is called directly, with no alarm. It must post exactly one notification
        // and schedule the next alarm.
        NotifKutipanReceiver().onReceive(app, Intent())
        assertEquals(1, nm.allNotifications.size)
        assertTrue(shadowOf(app.getSystemService(android.app.AlarmManager::class.java)).scheduledAlarms.isNotEmpty())
        // The intent inside the notification's PendingIntent starts the activity, which must show
        // the quote dialog.
        val tap = shadowOf(nm.allNotifications[0].contentIntent).savedIntent
        val act = startMain(tap)
        waitFor("quote dialog") { act.texts().any { it == "Kutipan hari ini" } }
        NotifKutipan.setAktif(app, false)
        // Clearing first means the count below reflects only the call made after switching the
        // quote off.
        manager.cancelAll()
        NotifKutipanReceiver().onReceive(app, Intent())
        assertEquals(0, nm.allNotifications.size)
    }

    @Test fun newEpisodeCheckPostsOneNoticeOpeningThePodcastTabThenNone() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        var items = (1..1000).joinToString("") { "<item><title>Lama $it</title><guid>l$it</guid><enclosure url=\"http://x/l.mp3\"/></item>" } +   // lebih dari 1.000 episode
            "<item><title>Satu</title><guid>g1</guid><enclosure url=\"http://x/1.mp3\"/></item>"
        val server = serveFeed { "<rss><channel><title>Suara</title>$items</channel></rss>" }
        try {
            id.web.ibuku.reader.podcast.Store(app).simpanLangganan(listOf(id.web.ibuku.reader.podcast.Podcast("http://127.0.0.1:${server.address.port}/feed.xml")))
            // All 1001 ids are recorded on this first check without a notice. The feed is larger
            // than 1000 items, so every one of them must count as seen.
            kotlinx.coroutines.runBlocking { id.web.ibuku.reader.podcast.NotifEpisode.cek(app) }   // cek pertama hanya mencatat
            assertEquals(0, nm.allNotifications.size)
            items += "<item><title>Dua</title><guid>g2</guid><enclosure url=\"http://x/2.mp3\"/></item>"
            // The broadcast goes through NotifEpisodeReceiver, which runs the check on an IO
            // coroutine under goAsync, so the notice is polled for.
            app.sendBroadcast(Intent(app, id.web.ibuku.reader.podcast.NotifEpisodeReceiver::class.java))
            waitFor("episode notice") { nm.allNotifications.size == 1 }
            // The tap opens tab 2, the podcast tab used with "buka-tab" elsewhere in these tests.
            assertEquals(2, shadowOf(nm.allNotifications[0].contentIntent).savedIntent.getIntExtra("buka-tab", 0))
            app.getSystemService(NotificationManager::class.java)!!.cancelAll()
            // g2 was seen by the previous check, so an unchanged feed must post nothing.
            kotlinx.coroutines.runBlocking { id.web.ibuku.reader.podcast.NotifEpisode.cek(app) }
            assertEquals(0, nm.allNotifications.size)
        } finally { server.stop(0) }
    }

    @Test fun catalogueEntriesDeriveUrlsAndSkipEntriesWithoutPath() {
        // The second entry has no "p", so it is dropped. Paths are URL-encoded (a space becomes
        // %20), and covers are fetched from the "covers/" folder. The title "Kebun - Kata - Sari"
        // splits at its last " - " into the title "Kebun - Kata" and the author "Sari".
        val list = Catalog.parse("""{"books":[{"p":"fiksi/Kebun Kata.epub","t":"Kebun - Kata - Sari","f":"epub","cv":"k k.png","h":5},{"t":"tanpa path"}]}""")
        val b = list.single()
        assertEquals("https://cdn3.library.example/fiksi/Kebun%20Kata.epub", b.fileUrl)
        assertEquals("https://cdn3.library.example/covers/k%20k.png", b.coverUrl)
        assertEquals("Kebun - Kata" to "Sari", b.cleanTitle to b.author)
    }

    @Test fun feedParsingKeepsItemsWithAudioOnly() {
        // The item without an enclosure is dropped. itunes:duration 1:05 becomes 65 seconds. The
        // item has no image of its own, so it gets the channel's itunes:image.
        val (pod, eps) = Feed.parseFeed("""<rss xmlns:itunes="i"><channel><title>Suara</title><itunes:image href="https://radio.example/c.png"/>
            <item><title>Satu</title><guid>g1</guid><itunes:duration>1:05</itunes:duration><enclosure url="https://radio.example/1.mp3" length="9"/></item>
            <item><title>Tanpa audio</title></item></channel></rss>""", "https://radio.example/feed.xml")
        assertEquals("Suara", pod.judul)
        assertEquals(listOf("g1"), eps.map { it.id })
        assertEquals(65L to "https://radio.example/c.png", eps[0].durasiDetik to eps[0].cover)
    }
}

@RunWith(RobolectricTestRunner::class)
class PodcastTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun playingAnEpisodeShowsTheMiniPlayerAndItOpensTheFullPlayerWithSpeedAndSleepTimer() {
        // The returned service gives access to the session's player, so speed and play state can
        // be checked.
        val svc = hostPlaybackService()
        val feed = "https://radio.pustaka.example/feed.xml"
        val audio = makeWav(app.cacheDir, 2)
        id.web.ibuku.reader.podcast.Store(app).simpanCacheEpisode(mapOf(feed to listOf(
            id.web.ibuku.reader.podcast.Episode("e1", "Episode Uji", "Redaksi Membaca", feed, Uri.fromFile(audio).toString(), "", "", 1L, 2L, 0L))))
        val act = startMain(Intent().putExtra("buka-tab", 2))
        waitFor("episode listed") { act.texts().any { "Episode Uji" in it } }
        // The click is repeated on each poll until the mini player row appears, labelled with the
        // title followed by the podcast name.
        waitFor("mini player shows") { act.click("Episode Uji"); act.texts().any { it == "Episode Uji Redaksi Membaca" } }
        act.click("Episode Uji Redaksi Membaca", exact = true)
        assertTrue(act.texts().toString(), act.texts().any { "Tutup" in it })
        val player = svc.sessions.single().player
        // The speed list steps from 1.0 to 1.25, and the change must reach the session's player.
        act.click("Kecepatan")   // 1.0× → 1.25×
        waitFor("speed 1.25 on the controller") { player.playbackParameters.speed == 1.25f }
        player.setPlaybackSpeed(1f)
        id.web.ibuku.reader.podcast.RadioViewModel(app)   // kecepatan tersimpan dipasang lagi oleh view model baru
        waitFor("stored speed applied again") { player.playbackParameters.speed == 1.25f }
        assertTrue(player.playWhenReady)
        act.click("Timer tidur")   // 15 menit
        assertTrue(act.texts().toString(), act.texts().any { "15 mnt" in it })
        // After 14 of the 15 minutes playback continues. One more minute pauses it and removes the
        // minutes label.
        ShadowLooper.idleMainLooper(14, java.util.concurrent.TimeUnit.MINUTES); settle()
        assertTrue(player.playWhenReady)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES); settle()
        assertFalse(player.playWhenReady)
        assertFalse(act.texts().toString(), act.texts().any { "15 mnt" in it })
    }

    @Test fun aQueuePlayedThroughMarksEachEpisodeFinishedAndKeepsNoResumePosition() {
        hostPlaybackService()
        val feed = "https://radio.pustaka.example/feed.xml"
        val url = Uri.fromFile(makeWav(app.cacheDir, 5)).toString()
        val store = id.web.ibuku.reader.podcast.Store(app)
        store.simpanCacheEpisode(mapOf(feed to listOf("e1" to "Pertama", "e2" to "Kedua").map { (kode, judul) ->
            id.web.ibuku.reader.podcast.Episode(kode, judul, "Redaksi", feed, url, "", "", 1L, 5L, 0L) }))
        val act = startMain(Intent().putExtra("buka-tab", 2))
        waitFor("episode listed") { act.texts().any { "Pertama" in it } }
        // Each 5-second WAV plays to its end. The click is repeated until e2 is recorded as
        // finished, which shows that the queue moved from e1 to e2.
        waitFor("queue played through") { act.click("Pertama"); "e2" in store.muatSelesai() }   // antrean: e1 lalu e2
        assertEquals(setOf("e1", "e2"), store.muatSelesai())
        settle(3000)   // beberapa putaran simpan posisi setelah selesai
        // Finished episodes must leave no resume position, even after further save rounds.
        assertEquals(emptyMap<String, Long>(), store.muatProgres())
    }

    @Test fun exploreSubscribesByTypedRssUrlAndABadUrlGivesAMessage() {
        hostPlaybackService()
        val server = serveFeed { """<rss><channel><title>Suara Kebun</title><item><title>Satu</title><guid>k1</guid><enclosure url="http://x/1.mp3"/></item></channel></rss>""" }
        try {
            val act = startMain(Intent().putExtra("buka-tab", 2))
            act.click("Jelajahi", exact = true)   // tab Jelajahi milik podcast, sebelum bilah utama
            // Finds the field labelled "Tambah via URL RSS" and sets its text through the SetText
            // action. It then fires the first clickable node after the field.
            val tambah = { url: String ->
                val ns = act.nodes(); val i = ns.indexOfFirst { "Tambah via URL RSS" in it.label() }
                ns[i].config[SemanticsActions.SetText].action!!(AnnotatedString(url)); settle()
                ns.drop(i + 1).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()   // tombol tambah di ujung kolom
            }
            // A blank field must send nothing, so no toast appears after ten settle rounds.
            tambah("  ")
            repeat(10) { settle(50); Thread.sleep(50) }
            assertNull(ShadowToast.getTextOfLatestToast())   // kolom kosong tak mengirim apa pun
            // Nothing is expected to listen on port 1, so this fetch fails and must produce a
            // toast starting with "Gagal memuat feed".
            tambah("http://127.0.0.1:1/feed.xml")
            waitFor("failure toast") { ShadowToast.getTextOfLatestToast()?.startsWith("Gagal memuat feed") == true }
            // The spaces and newline around the URL must be trimmed, since the subscription has to
            // succeed.
            tambah(" http://127.0.0.1:${server.address.port}/feed.xml \n")
            waitFor("subscribed toast") { ShadowToast.getTextOfLatestToast() == "Berlangganan Suara Kebun" }
            assertFalse(act.texts().toString(), act.texts().any { "127.0.0.1" in it })   // kolom dikosongkan
            // The new subscription must appear under "Pustaka" with the feed's title.
            act.click("Pustaka", exact = true)
            assertTrue(act.texts().toString(), act.texts().contains("Suara Kebun"))
        } finally { server.stop(0) }
    }
}
