/*
 * Downloads a podcast RSS feed over HTTP and turns it into one Podcast plus a list of Episode
 * values. It can also search the iTunes directory for feed URLs. ambilFeed runs unduhTeks and then
 * parseFeed on the IO dispatcher. parseFeed walks pull-parser events while tracking the open tag
 * and whether it is inside an item, filling reusable episode variables and writing channel fields
 * straight into the Podcast. Each item that has audio becomes an Episode after bersihHtml,
 * parseTanggal and parseDurasi clean its fields; cariApple reuses unduhTeks for the search JSON.
 */
package id.web.ibuku.reader.podcast

import android.util.Xml
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

/**
 * Pengambil dan penguraian RSS podcast.
 *
 * Mendukung tag RSS biasa dan tag iTunes:
 *  - Judul, deskripsi, penulis  : title, description/itunes:summary, itunes:author
 *  - URL cover (channel)        : itunes:image href / image href / url / media:thumbnail url
 *  - URL cover (per episode)    : itunes:image href / image href
 *  - URL audio + ukuran         : enclosure url + length
 *  - Durasi (detik / MM:SS)     : itunes:duration
 *  - Tanggal terbit             : pubDate
 *
 * Parser memakai pola state-machine sederhana.
 */
object Feed {

    /** Unduh teks URL (ikut redirect, batas 5 lompatan). */
    private fun unduhTeks(url: String): String {
        var tujuan = url
        // The loop makes at most five requests, and each redirect moves on to the next pass. A
        // chain that would need a fifth redirect therefore falls out of the loop to the final
        // throw.
        repeat(5) {
            val koneksi = URL(tujuan).openConnection() as HttpURLConnection
            koneksi.connectTimeout = 15000
            koneksi.readTimeout = 30000
            koneksi.setRequestProperty("User-Agent", "RadioIbuku/2.0 (Android)")
            // Redirects are followed by hand here so the loop can resolve each Location header
            // itself and count the hops.
            koneksi.instanceFollowRedirects = false
            val kode = koneksi.responseCode
            if (kode in 300..399) {
                val lokasi = koneksi.getHeaderField("Location") ?: throw Exception("Redirect tanpa tujuan")
                // A relative Location is resolved against the current URL, so "/rss" keeps the
                // current scheme and host.
                tujuan = URL(URL(tujuan), lokasi).toString()
                koneksi.disconnect(); return@repeat
            }
            if (kode !in 200..299) { koneksi.disconnect(); throw Exception("HTTP $kode") }
            // Kotlin's bufferedReader decodes the whole body as UTF-8, whatever charset the server
            // declares.
            return koneksi.inputStream.bufferedReader().use { it.readText() }
        }
        throw Exception("Terlalu banyak redirect")
    }

    /** Ambil dan uraikan feed RSS. Berjalan di thread IO. */
    suspend fun ambilFeed(feedUrl: String): Pair<Podcast, List<Episode>> =
        withContext(Dispatchers.IO) {
            // Both the network read and the parse run off the main thread, and any exception
            // reaches the caller.
            parseFeed(unduhTeks(feedUrl), feedUrl)
        }

    /** Uraikan teks XML RSS. */
    fun parseFeed(xml: String, feedUrl: String): Pair<Podcast, List<Episode>> {
        val parser = Xml.newPullParser()
        // With namespaces off, prefixed elements arrive under their literal names such as
        // "itunes:image", which is what the branches below match.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))

        // Channel fields are filled in place and only while still empty (the title only while it
        // equals "Podcast"), so the first channel value found wins.
        val podcast = Podcast(feedUrl)
        val daftar = mutableListOf<Episode>()

        var dalamItem = false
        // Holds the name of the element most recently opened; every TEXT event is credited to it.
        var tag = ""
        // Field episode sementara — dipakai ulang per item
        var judul = ""; var deskripsi = ""; var audio = ""; var cover = ""
        var durasiMentah = ""; var pubDate = ""; var guid = ""; var ukuran = 0L

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {

                XmlPullParser.START_TAG -> {
                    tag = parser.name ?: ""
                    when (tag) {

                        "item" -> {
                            dalamItem = true
                            // Reset at each item start so no field leaks from the previous episode
                            // into this one.
                            judul = ""; deskripsi = ""; audio = ""; cover = ""
                            durasiMentah = ""; pubDate = ""; guid = ""; ukuran = 0L
                        }

                        // Cover lewat itunes:image (bisa di channel atau di item)
                        "itunes:image", "image" -> {
                            val href = parser.getAttributeValue(null, "href") ?: ""
                            if (href.isNotEmpty()) {
                                // Inside an item a later image overwrites an earlier one, while
                                // the channel cover keeps its first value.
                                if (dalamItem) cover = href
                                else if (podcast.cover.isEmpty()) podcast.cover = href
                            }
                        }

                        // Cover channel lewat media:thumbnail / media:content
                        "media:thumbnail", "media:content" -> {
                            val url = parser.getAttributeValue(null, "url") ?: ""
                            if (url.isNotEmpty() && podcast.cover.isEmpty() && !dalamItem)
                                podcast.cover = url
                        }

                        "enclosure" -> if (dalamItem) {
                            // A missing or non-numeric length gives 0. A second enclosure in the
                            // same item replaces the first.
                            audio  = parser.getAttributeValue(null, "url") ?: ""
                            ukuran = parser.getAttributeValue(null, "length")?.toLongOrNull() ?: 0L
                        }
                    }
                }

                XmlPullParser.TEXT -> {
                    // Whitespace between tags trims to empty and is ignored. CDATA blocks also
                    // arrive as TEXT through next(), so wrapped descriptions are captured.
                    val teks = parser.text?.trim() ?: ""
                    if (teks.isNotEmpty()) when {
                        dalamItem -> when (tag) {
                            "title"                              -> judul         = teks
                            // Deskripsi: description diutamakan, selain itu teks pertama yang ada
                            "description", "itunes:summary",
                            "content:encoded" -> if (deskripsi.isEmpty() || tag == "description")
                                // Description always overwrites, while the other tags only fill an
                                // empty slot. For example, summary then description keeps the
                                // description, and description then content:encoded also keeps the
                                // description.
                                deskripsi = teks
                            "itunes:duration"                    -> durasiMentah  = teks
                            "pubDate"                            -> pubDate       = teks
                            "guid"                               -> guid          = teks
                        }
                        else -> when (tag) {
                            "title"                              -> if (podcast.judul == "Podcast") podcast.judul = teks
                            "description", "itunes:summary"      -> if (podcast.deskripsi.isEmpty()) podcast.deskripsi = teks
                            "itunes:author", "managingEditor"    -> if (podcast.penulis.isEmpty())   podcast.penulis   = teks
                            // Cadangan: <url> di dalam <image>
                            "url"                                -> if (podcast.cover.isEmpty() && teks.startsWith("http"))
                                // Catches the text of a <url> child, which the href check above
                                // cannot see, and accepts it only if it starts with "http".
                                podcast.cover = teks
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    // An item that closes without an enclosure URL is dropped.
                    if (parser.name == "item" && dalamItem) {
                        if (audio.isNotEmpty()) {
                            // The id falls back to the audio URL when there is no guid. The
                            // podcast title and cover are read as they stand when the item closes.
                            daftar += Episode(
                                id        = guid.ifEmpty { audio },
                                judul     = judul.ifEmpty { "Episode" },
                                podcast   = podcast.judul,
                                feed      = feedUrl,
                                url       = audio,
                                cover     = cover.ifEmpty { podcast.cover },
                                deskripsi = bersihHtml(deskripsi),
                                tanggalMs = parseTanggal(pubDate),
                                durasiDetik = parseDurasi(durasiMentah),
                                ukuran    = ukuran
                            )
                        }
                        dalamItem = false
                    }
                    // Clearing on every end tag stops text after a closing element from being
                    // credited to that element.
                    tag = ""
                }
            }
            event = parser.next()
        }

        // The channel description is cleaned once, after all of its text has been collected.
        podcast.deskripsi = bersihHtml(podcast.deskripsi)

        // Isi cover episode yang masih kosong dengan cover channel
        val episodeFinal = daftar.map { ep ->
            if (ep.cover.isEmpty()) ep.copy(cover = podcast.cover) else ep
        }.distinctBy { it.id }

        return podcast to episodeFinal
    }

    /** Bersihkan tag HTML + decode entitas HTML dasar. */
    private fun bersihHtml(teks: String): String =
        Regex("<[^>]+>").replace(
            teks.replace(Regex("(?i)<br\\s*/?>"), "\n")
                .replace(Regex("(?i)</p>"), "\n\n"),
            ""
        )
            .replace("&amp;",  "&")
            .replace("&lt;",   "<")
            .replace("&gt;",   ">")
            .replace("&quot;", "\"")
            .replace("&#39;",  "'")
            .replace("&nbsp;", " ")
            .replace(Regex("[ \\t]+"), " ")
            .trim()

    /**
     * Uraikan durasi dari berbagai format:
     *  - "3600"       → 3600 detik
     *  - "01:00:00"   → 3600 detik
     *  - "10:30"      → 630 detik
     */
    private fun parseDurasi(teks: String): Long {
        // A value with no colon is read as plain seconds; an empty or unreadable one gives 0.
        val t = teks.trim()
        if (t.isEmpty()) return 0L
        if (!t.contains(":")) return t.toLongOrNull() ?: 0L
        // Each part shifts the total by 60, so "01:02:03" gives ((1)·60+2)·60+3 = 3723. Any
        // non-numeric part counts as 0.
        return t.split(":").fold(0L) { acc, bagian ->
            acc * 60 + (bagian.trim().toLongOrNull() ?: 0L)
        }
    }

    /** Konversi pubDate → timestamp ms. Kembalikan 0 kalau gagal. */
    private fun parseTanggal(teks: String): Long {
        // The patterns are tried in order and the first that parses wins. Locale.US lets English
        // day and month names parse on any device locale.
        val format = listOf(
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
        )
        for (f in format) {
            try {
                // A fresh SimpleDateFormat is made per attempt, and a parse failure is caught so
                // the next pattern can be tried.
                return SimpleDateFormat(f, Locale.US).parse(teks.trim())?.time ?: 0L
            } catch (_: Exception) {}
        }
        return 0L
    }

    // ── Cari via Apple iTunes Search API ────────────────────────────────────

    /** Hasil pencarian dari Apple iTunes. */
    data class HasilCari(
        val judul:     String,
        val penulis:   String,
        val cover:     String,
        val feed:      String
    )

    /**
     * Cari podcast lewat Apple iTunes Search API. Mengembalikan daftar podcast
     * dengan field feedUrl yang siap dipakai untuk ambilFeed().
     *
     * Contoh penggunaan:
     *   val hasil = Feed.cariApple("economist intelligence unit")
     *   hasil.forEach { Feed.ambilFeed(it.feed) }
     */
    suspend fun cariApple(q: String): List<HasilCari> = withContext(Dispatchers.IO) {
        val enc = URLEncoder.encode(q.trim(), "UTF-8")
        /**
         * The term is URL-encoded, and the search asks for podcast entities only, at most 30.
         */
        val url = "https://itunes.apple.com/search?media=podcast&entity=podcast&limit=30&term=$enc"
        /**
         * Network errors from unduhTeks and a body that is not JSON both propagate to the caller.
         */
        val json = JSONObject(unduhTeks(url))
        /**
         * A response with no results array yields an empty list.
         */
        val hasil = json.optJSONArray("results") ?: return@withContext emptyList()
        val daftar = mutableListOf<HasilCari>()
        for (i in 0 until hasil.length()) {
            val item = hasil.optJSONObject(i) ?: continue
            val feedUrl = item.optString("feedUrl").trim()
            val judul   = item.optString("collectionName").trim()
            // optString gives "" for missing keys, so entries without a feed URL or a name are
            // skipped.
            if (feedUrl.isEmpty() || judul.isEmpty()) continue
            daftar += HasilCari(
                judul   = judul,
                penulis = item.optString("artistName"),
                cover   = item.optString("artworkUrl600").ifEmpty { item.optString("artworkUrl100") },
                feed    = feedUrl
            )
        }
        /**
         * Duplicate feed URLs keep only their first result, in the order the API returned them.
         */
        daftar.distinctBy { it.feed }
    }
}
