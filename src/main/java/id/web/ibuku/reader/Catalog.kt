/*
 * Fetches a JSON book list over HTTP, parses it into CatalogBook entries and keeps the raw
 * response in a file in the app's files directory so it can be reloaded offline. fetch writes that
 * file and stamps the Store only after a non-empty parse, so loadCached and isFresh always
 * describe the last good response. download streams a book file with a 100 MB cap and a progress
 * fraction, and removes partial output on any failure.
 */
package id.web.ibuku.reader

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Klien katalog minimal.
 */
object Catalog {

    private const val URL_KATALOG = "https://library.example/books.json"
    private const val CACHE_MS = 3_600_000L   // 1 jam

    fun cacheFile(ctx: Context) = File(ctx.filesDir, "catalog.json")

    /** Muat katalog terakhir yang tersimpan, kosong jika belum pernah. */
    fun loadCached(ctx: Context): List<CatalogBook> {
        val f = cacheFile(ctx)
        if (!f.exists()) return emptyList()
        // A corrupt or malformed cache file yields an empty list instead of throwing.
        return try { parse(f.readText()) } catch (_: Exception) { emptyList() }
    }

    /**
     * Example: cached 30 minutes ago gives 1,800,000 < 3,600,000, so the cache is fresh.
     */
    fun isFresh(store: Store): Boolean =
        System.currentTimeMillis() - store.catalogCacheAt < CACHE_MS

    /**
     * Ambil katalog segar dari server. Melempar bila gagal — pemanggil
     * memutuskan apakah jatuh ke cache.
     */
    fun fetch(ctx: Context, store: Store): List<CatalogBook> {
        val text = httpGet(URL_KATALOG)
        val list = parse(text)
        // An empty list counts as failure, so an unusable response never overwrites a working
        // cache and the caller can fall back to loadCached.
        if (list.isEmpty()) throw IllegalStateException("Katalog kosong")
        // The file is written before the timestamp is recorded, so a failed write leaves the old
        // timestamp in place.
        cacheFile(ctx).writeText(text)
        store.catalogCacheAt = System.currentTimeMillis()
        store.save()
        return list
    }

    fun parse(json: String): List<CatalogBook> {
        val root = JSONObject(json)
        // A missing "books" array gives an empty list, but text that is not JSON makes the
        // constructor throw.
        val arr = root.optJSONArray("books") ?: return emptyList()
        val out = ArrayList<CatalogBook>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val p = o.optString("p")
            // Entries without a path are skipped because the path is needed to build the download
            // URL.
            if (p.isBlank()) continue
            out.add(CatalogBook(
                title = o.optString("t"),
                shelf = o.optString("s"),
                path = p,
                format = o.optString("f", "pdf"),
                pages = o.optInt("pg"),
                cover = o.optString("cv").ifEmpty { null },
                size = o.optLong("sz"),
                host = o.optInt("h"),
            ))
        }
        return out
    }

    fun httpGet(url: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 15_000
        c.readTimeout = 30_000
        c.setRequestProperty("User-Agent", "iBukuReader/4.0 Android")
        // Any non-2xx status disconnects and throws before the body is read.
        if (c.responseCode !in 200..299) { c.disconnect(); throw IllegalStateException("HTTP ${c.responseCode}") }
        return c.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }

    /**
     * Unduh berkas ke [out], dengan batas ukuran; berkas dihapus bila
     * unduhan gagal.
     */
    fun download(url: String, out: File, onProgress: (Float) -> Unit) {
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 15_000
        c.readTimeout = 60_000
        c.setRequestProperty("User-Agent", "iBukuReader/4.0 Android")
        if (c.responseCode !in 200..299) { c.disconnect(); throw IllegalStateException("HTTP ${c.responseCode}") }

        // This is -1 when the server sends no length, so the upfront check passes, no progress is
        // reported, and only the running byte cap applies.
        val total = c.contentLengthLong
        if (total > MAX_BYTES) { c.disconnect(); throw IllegalStateException("Berkas terlalu besar") }

        try {
            c.inputStream.use { input ->
                out.outputStream().use { output ->
                    val buf = ByteArray(64 * 1024)
                    var read = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        output.write(buf, 0, n)
                        read += n
                        if (read > MAX_BYTES) throw IllegalStateException("Berkas terlalu besar")
                        // Example: 32 MB read of 64 MB reports 0.5.
                        if (total > 0) onProgress(read.toFloat() / total)
                    }
                }
            }
            // Berkas yang ukurannya tak cocok dengan Content-Length berarti
            // terpotong di tengah jalan — hapus, jangan buka berkas rusak.
            if (total > 0 && out.length() != total) {
                throw IllegalStateException("Unduhan tidak lengkap")
            }
        } catch (e: Exception) {
            // Partial files are removed on every error, including the size cap, and the original
            // exception is rethrown.
            out.delete()
            throw e
        }
    }

    private const val MAX_BYTES = 100L * 1024 * 1024   // 100 MB
}
