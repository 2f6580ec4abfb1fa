/*
 * Holds the reader's library state in memory and keeps it as one JSON file in the app's files
 * directory, with book files and covers in their own subfolders. The constructor loads right away.
 * Callers then change the public lists and maps and call save to write everything back. On load,
 * books whose file is missing are dropped, along with bookmarks and highlights pointing to them.
 * exportJson and importJson move settings, marks and reading stats, but not files, in and out as
 * text, and import merges into the existing books instead of replacing them.
 */
package id.web.ibuku.reader

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Persistensi JSON sederhana: store.json di filesDir (bisa diekspor/diimpor).
// File buku di filesDir/books, sampul di filesDir/covers.
class Store(ctx: Context) {
    val root: File = ctx.filesDir
    val booksDir = File(root, "books").apply { mkdirs() }
    val coversDir = File(root, "covers").apply { mkdirs() }
    private val file = File(root, "store.json")

    var books: MutableList<Book> = mutableListOf()
    var bookmarks: MutableList<Bookmark> = mutableListOf()
    var highlights: MutableList<Highlight> = mutableListOf()
    var settings = Settings()
    var stats: MutableMap<String, Long> = mutableMapOf()   // tanggal -> detik membaca
    var catalogCacheAt: Long = 0

    init { load() }

    /**
     * Replaces each field as a whole, and missing keys fall back to empty lists or defaults. If
     * the file does not exist, the current values are kept.
     */
    @Synchronized fun load() {
        if (!file.exists()) return
        try {
            val o = JSONObject(file.readText())
            books = o.optJSONArray("books")?.toBookList()?.toMutableList() ?: mutableListOf()
            bookmarks = o.optJSONArray("bookmarks")?.let { a -> (0 until a.length()).map { Bookmark.fromJson(a.getJSONObject(it)) } }?.toMutableList() ?: mutableListOf()
            highlights = o.optJSONArray("highlights")?.let { a -> (0 until a.length()).map { Highlight.fromJson(a.getJSONObject(it)) } }?.toMutableList() ?: mutableListOf()
            settings = o.optJSONObject("settings")?.let { Settings.fromJson(it) } ?: Settings()
            // Migrasi tampilan lama, sekali jalan; tetap bisa diubah manual.
            if (!settings.tampilanLama) {
                settings.palet = 0
                settings.urut = "terakhir"
                settings.ukuranFont = 19f
                settings.jarakBaris = 1.75f
                settings.tampilanLama = true
            }
            stats = mutableMapOf()
            o.optJSONObject("stats")?.let { s -> s.keys().forEach { stats[it] = s.optLong(it) } }
            catalogCacheAt = o.optLong("catalogCacheAt")
            // Bersihkan referensi file yang hilang
            books.removeAll { it.fileName.isBlank() || !File(booksDir, it.fileName).exists() }
            val ids = books.map { it.id }.toSet()
            bookmarks.removeAll { it.bookId !in ids }
            highlights.removeAll { it.bookId !in ids }
        } catch (e: Exception) {
            // Store rusak: cadangkan filenya, jangan biarkan aplikasi macet tiap buka.
            runCatching { file.copyTo(File(root, "store-rusak-${System.currentTimeMillis()}.json")) }
            // Only the three lists are emptied; settings, stats and catalogCacheAt keep whatever
            // they held when the exception hit.
            books = mutableListOf(); bookmarks = mutableListOf(); highlights = mutableListOf()
        }
    }

    /**
     * Writes every field except the directories. It shares the object lock with load, so the two
     * never run at the same time.
     */
    @Synchronized fun save() {
        val o = JSONObject()
        o.put("books", JSONArray().also { a -> books.forEach { a.put(it.toJson()) } })
        o.put("bookmarks", JSONArray().also { a -> bookmarks.forEach { a.put(it.toJson()) } })
        o.put("highlights", JSONArray().also { a -> highlights.forEach { a.put(it.toJson()) } })
        o.put("settings", settings.toJson())
        o.put("stats", JSONObject().also { s -> stats.forEach { (k, v) -> s.put(k, v) } })
        o.put("catalogCacheAt", catalogCacheAt)
        // Tulis atomik lewat file sementara agar tak rusak bila app tertutup di tengah simpan.
        val tmp = File(root, "store.json.tmp")
        tmp.writeText(o.toString())
        // If the rename fails, it writes store.json directly and removes the temp file.
        if (!tmp.renameTo(file)) { file.writeText(o.toString()); tmp.delete() }
    }

    fun bookFile(b: Book): File = File(booksDir, b.fileName)
    fun coverFile(b: Book): File? = b.coverFile?.let { File(coversDir, it) }?.takeIf { it.exists() }

    /**
     * Seconds add up per local calendar day: 120 and then 90 on the same date store 210 under that
     * date's key.
     */
    fun addReadingSeconds(sec: Long) {
        if (sec <= 0) return
        val key = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        stats[key] = (stats[key] ?: 0) + sec
    }

    // Cadangan penuh (bukan berkas buku): setelan + seluruh bukti baca.
    fun exportJson(): String {
        val o = JSONObject()
        o.put("app", "ibuku-reader-compose")
        o.put("version", 1)
        o.put("books", JSONArray().also { a -> books.forEach { a.put(it.toJson()) } })
        o.put("bookmarks", JSONArray().also { a -> bookmarks.forEach { a.put(it.toJson()) } })
        o.put("highlights", JSONArray().also { a -> highlights.forEach { a.put(it.toJson()) } })
        o.put("settings", settings.toJson())
        o.put("stats", JSONObject().also { s -> stats.forEach { (k, v) -> s.put(k, v) } })
        // catalogCacheAt is left out, so an import never restores it. The output is indented by
        // two spaces.
        return o.toString(2)
    }

    // Impor cadangan buatan sendiri: setelan, tanda, stabilo, dan statistik baca.
    // Buku hanya dicocokkan ke buku yang SUDAH ada (lewat id/sourcePath) untuk posisi baca.
    // Berkas buku dan sampulnya TIDAK diimpor.
    fun importJson(text: String): Boolean {
        return try {
            val o = JSONObject(text)
            // Setting tampilanLama stops load's one-time reset from overwriting the imported
            // settings.
            o.optJSONObject("settings")?.let { settings = Settings.fromJson(it); settings.tampilanLama = true }
            o.optJSONArray("bookmarks")?.let { a ->
                bookmarks = (0 until minOf(a.length(), 5000)).mapNotNull { a.optJSONObject(it)?.let { j -> Bookmark.fromJson(j) } }.toMutableList()
            }
            o.optJSONArray("highlights")?.let { a ->
                highlights = (0 until minOf(a.length(), 5000)).mapNotNull { a.optJSONObject(it)?.let { j -> Highlight.fromJson(j) } }.toMutableList()
            }
            // Merges per date by taking the larger value, with negatives clamped to 0: local 300
            // and backup 200 keep 300, while a backup value of -5 leaves the local value, or 0 if
            // there is none.
            o.optJSONObject("stats")?.let { s -> s.keys().forEach { stats[it] = maxOf(stats[it] ?: 0, s.optLong(it).coerceAtLeast(0)) } }
            // Buku: cocokkan entri cadangan ke buku di pustaka (samakan kemajuan), jangan ganti daftar.
            o.optJSONArray("books")?.toBookList()?.forEach { r ->
                val local = books.firstOrNull { it.id == r.id || (r.sourcePath != null && it.sourcePath == r.sourcePath) }
                if (local != null) { local.chapter = r.chapter; local.para = r.para; local.page = r.page; local.finished = r.finished }
            }
            // Any exception, including one from save, returns false, and fields assigned before it
            // stay changed in memory.
            save(); true
        } catch (e: Exception) { false }
    }
}
