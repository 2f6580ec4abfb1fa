/*
 * Reads an EPUB (a zip with META-INF/container.xml, an OPF package and XHTML chapters): parseMeta
 * gives title, author, cover entry and the spine's chapters (title, zip path); paras turns one
 * chapter into paragraphs; searchChapters finds a query in them. Also the reader's small shared
 * helpers: fonts, highlight colours, highlight anchors, bookmark actions and reading-time flush.
 */
package id.web.ibuku.reader

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import org.w3c.dom.Element
import java.io.File
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.jvm.internal.Ref

/**
 * Reads an EPUB from the zip. parseMeta goes from container.xml to the OPF path, indexes the
 * manifest items by id, picks a cover, and then walks the spine. It opens each chapter there to
 * take its first heading as the title. paras pulls block elements out of XHTML with a regex rather
 * than a DOM, and chapters reuses it for every spine path within a single open zip. searchChapters
 * and the bookmark, highlight and reading-time helpers build on these results.
 */
object Epub {
    /**
     * Returns null when the entry is missing. Otherwise it reads the whole entry and decodes it as
     * UTF-8 whatever encoding the XML declares.
     */
    private fun ZipFile.teks(path: String): String? = getEntry(path)?.let { e -> getInputStream(e).use { String(it.readBytes(), Charsets.UTF_8) } }

    /**
     * A default DocumentBuilderFactory is not namespace-aware, so tag names keep their prefix,
     * such as dc:title. That is why semua compares only the part after the colon.
     */
    private fun xml(s: String): Element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(s.byteInputStream()).documentElement

    private fun Element.semua(tag: String): List<Element> {
        // "*" lists every descendant in document order, not the element itself, so "dc:creator"
        // and "creator" both match the tag creator.
        val n = getElementsByTagName("*")
        return (0 until n.length).map { n.item(it) as Element }.filter { it.tagName.substringAfter(':') == tag }
    }

    /**
     * The #fragment is dropped, and empty and "." segments are skipped. ".." removes the previous
     * segment and does nothing at the root. Example: dir "OEBPS/" and href "../Images/c.jpg#x"
     * resolve to "Images/c.jpg".
     */
    private fun gabung(dir: String, href: String): String {
        val out = ArrayList<String>()
        for (p in (dir + href.substringBefore('#')).split('/')) when (p) { "", "." -> {}; ".." -> out.removeLastOrNull(); else -> out.add(p) }
        return out.joinToString("/")
    }

    fun parseMeta(file: File): EpubMeta = ZipFile(file).use { z ->
        val opfPath = xml(z.teks("META-INF/container.xml")!!).semua("rootfile").first().getAttribute("full-path")
        val opf = xml(z.teks(opfPath)!!)
        // For "OEBPS/content.opf", dir is "OEBPS/". An OPF at the zip root gives no prefix, so
        // hrefs resolve from the root.
        val dir = opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
        val items = opf.semua("item").associateBy { it.getAttribute("id") }
        val coverId = opf.semua("meta").firstOrNull { it.getAttribute("name") == "cover" }?.getAttribute("content")
        // A manifest item whose properties contain cover-image wins. Otherwise the item named by
        // the meta name="cover" content id is used, and null means no cover.
        val cover = (items.values.firstOrNull { "cover-image" in it.getAttribute("properties") } ?: items[coverId])
            ?.let { gabung(dir, it.getAttribute("href")) }
        // Spine idrefs missing from the manifest are dropped before numbering, so the fallback
        // titles "Bab 1", "Bab 2" stay continuous. Every chapter is parsed here just to find its
        // first heading.
        val chapters = opf.semua("itemref").mapNotNull { items[it.getAttribute("idref")] }.mapIndexed { i, it ->
            val path = gabung(dir, it.getAttribute("href"))
            val judul = paras(z.teks(path).orEmpty()).firstOrNull { p -> p.heading > 0 }?.text
            (judul ?: "Bab ${i + 1}") to path
        }
        EpubMeta(opf.semua("title").firstOrNull()?.textContent?.trim().orEmpty(),
            opf.semua("creator").joinToString(", ") { it.textContent.trim() }, cover, chapters)
    }

    /**
     * The backreference \1 makes the closing tag match the opening one. Matches don't overlap, so
     * a p inside a matched blockquote is folded into the blockquote's text.
     */
    private val BLOK = Regex("<(h[1-6]|p|li|blockquote|pre)\\b[^>]*>(.*?)</\\1\\s*>", setOf(RegexOption.DOT_MATCHES_ALL, RegexOption.IGNORE_CASE))
    private val ENTITAS = mapOf("amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to " ")

    /** Paragraf dari satu berkas XHTML: heading h1–h6 bertingkat 1–6, sisanya isi (0). */
    fun paras(xhtml: String): List<Para> = BLOK.findAll(xhtml.substringAfter("<body", xhtml)).mapNotNull { m ->
        val t = m.groupValues[2].replace(Regex("<[^>]+>"), "")
            .replace(Regex("&(#x?[0-9a-fA-F]+|\\w+);")) { e ->
                val k = e.groupValues[1]
                // "&#x…;" is read as hex and "&#…;" as decimal. Other names are looked up in
                // ENTITAS. Anything that fails to parse or is not listed stays as written.
                when {
                    k.startsWith("#x") -> k.drop(2).toIntOrNull(16)?.let { String(Character.toChars(it)) }
                    k.startsWith("#") -> k.drop(1).toIntOrNull()?.let { String(Character.toChars(it)) }
                    else -> ENTITAS[k]
                } ?: e.value
            }.replace(Regex("\\s+"), " ").trim()
        // Only "h" plus one digit counts as a heading. "h3" gives 3, and p, li, pre and blockquote
        // give 0.
        val tag = m.groupValues[1].lowercase()
        // Blocks that are empty after stripping tags are dropped. Paragraph indices, and so
        // highlight and bookmark positions, count only the kept paragraphs.
        if (t.isEmpty()) null else Para(t, if (tag[0] == 'h' && tag.length == 2) tag[1] - '0' else 0)
    }.toList()

    /**
     * Opens the zip once for all chapters. A missing entry yields a chapter with no paragraphs.
     */
    fun chapters(file: File, list: List<Pair<String, String>>): List<Chapter> = ZipFile(file).use { z ->
        list.map { (judul, href) -> Chapter(judul, href, paras(z.teks(href).orEmpty())) }
    }
}

/** Temuan per paragraf: (bab, paragraf, cuplikan). */
fun searchChapters(chapters: List<Pair<String, String>>, file: File, q: String): List<Triple<Int, Int, String>> {
    // Without this check, indexOf("") would match every paragraph at offset 0.
    if (q.isBlank()) return emptyList()
    // Re-reads the whole book on each search. ci follows the order of the list passed in, so it
    // matches the reader's chapter indices.
    return Epub.chapters(file, chapters).flatMapIndexed { ci, ch ->
        ch.paras.mapIndexedNotNull { pi, p ->
            val i = p.text.indexOf(q, ignoreCase = true)
            // Only the first match per paragraph counts. The snippet keeps 60 chars before and 90
            // after the match, clamped to the text. Example: a 100-char paragraph with a 5-char
            // match at 10 gives substring(0, 100).
            if (i < 0) null else Triple(ci, pi, p.text.substring((i - 60).coerceAtLeast(0), (i + q.length + 90).coerceAtMost(p.text.length)))
        }
    }
}

fun fontOf(font: String): FontFamily = when (font) {
    "sans" -> FontFamily.SansSerif
    "mono" -> FontFamily.Monospace
    else -> FontFamily.Serif
}

/** Warna stabilo: kuning, hijau, merah muda. */
val WARNA_SOROT = listOf(Color(0x66FFD54F), Color(0x6681C784), Color(0x66F48FB1))

/** Jangkar stabilo di dalam bab: indeks paragrafnya. */
val Highlight.anchor: String? get() = para.takeIf { it >= 0 }?.toString()

fun bookmarkClickAction(onGo: (Int, Int) -> Unit, b: Bookmark): () -> Unit = { onGo(b.chapter, b.para) }
fun bookmarkDeleteAction(vm: ReaderViewModel, b: Bookmark): () -> Unit = { vm.removeBookmark(b) }
fun bookmarkActionIcon(vm: ReaderViewModel): @Composable () -> Unit = {
    Fa(Ikon.Delete, vm.L("Hapus", "Delete"), tint = MaterialTheme.colorScheme.error)
}

/** Tambahkan detik sejak [resumedAt] ke statistik hari ini, lalu mulai hitung dari nol. */
fun flushTrackedReading(resumedAt: Ref.LongRef, vm: ReaderViewModel) {
    // A value of 0 or less means no clock is running, so a second flush without a resume in
    // between adds nothing.
    if (resumedAt.element <= 0) return
    // Integer division drops the partial second: 2,900 ms adds 2 seconds.
    vm.store.addReadingSeconds((System.currentTimeMillis() - resumedAt.element) / 1000)
    resumedAt.element = 0
    vm.store.save()
}
