/*
 * The PDF reader: pages drawn by the platform PdfRenderer (one page at a time under a shared lock)
 * in a list, zoom 1x to 3x, a panel with the outline (pdfbox), text search and bookmarks per page.
 * The first visible page is saved as progress and restored on open; back closes the book.
 */
package id.web.ibuku.reader

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Click handler that jumps to the bookmark's stored page through onGo.
 */
class PdfPanelBookmarkClick(private val onGo: (Int) -> Unit, private val b: Bookmark) : () -> Unit {
    override fun invoke() = onGo(b.page)
}

/**
 * Click handler that removes this bookmark from the view model.
 */
class PdfPanelDeleteClick(private val vm: ReaderViewModel, private val b: Bookmark) : () -> Unit {
    override fun invoke() = vm.removeBookmark(b)
}

/**
 * Delete icon in the error colour, labelled through vm.L.
 */
@Composable
fun PdfPanelIconContent(vm: ReaderViewModel) = Fa(Ikon.Delete, vm.L("Hapus", "Delete"), tint = MaterialTheme.colorScheme.error)

@Composable
fun ZoomInIcon() = Icon(Icons.Filled.ZoomIn, "Zoom in")

@Composable
fun ZoomOutIcon() = Icon(Icons.Filled.ZoomOut, "Zoom out")

/** Daftar isi PDF dari outline: (halaman, judul), bertingkat diratakan. */
fun pdfOutline(file: File): List<Pair<Int, String>> = runCatching {
    // The whole load sits inside runCatching, so an unreadable file or any pdfbox failure gives an
    // empty list; use closes the document once the walk ends.
    PDDocument.load(file).use { doc ->
        val out = mutableListOf<Pair<Int, String>>()
        // Depth-first walk: each entry is added before its children, then its siblings follow, so
        // nesting is flattened into reading order; for chapter A with child A1, then B, the result
        // is A, A1, B.
        fun jalan(n: PDOutlineNode) {
            var c = n.firstChild
            while (c != null) {
                // A missing destination, or a lookup that throws, gives -1; such an entry is
                // skipped, but its children are still walked below.
                val page = runCatching { c.findDestinationPage(doc)?.let { doc.pages.indexOf(it) } }.getOrNull() ?: -1
                if (page >= 0) out.add(page to c.title.orEmpty())
                jalan(c); c = c.nextSibling
            }
        }
        // A PDF without an outline returns the empty list.
        doc.documentCatalog.documentOutline?.let { jalan(it) }
        out
    }
}.getOrDefault(emptyList())

/**
 * Renders one page to a bitmap off the main thread and shows it at screen width times zoom.
 */
@Composable
fun PdfPage(renderer: PdfRenderer, renderLock: Any, closedFlag: AtomicBoolean, pageIndex: Int, zoom: Float, theme: BookTheme, onToggleBars: () -> Unit) {
    // At 360dp screen width and zoom 2, the page box is 720dp wide, wider than the screen; the
    // parent's horizontal scroll lets the reader pan across it.
    val lebar = (LocalConfiguration.current.screenWidthDp * zoom).dp
    // Keyed on pageIndex, so a reused item slot starts blank instead of showing another page's
    // bitmap.
    var bmp by remember(pageIndex) { mutableStateOf<Bitmap?>(null) }
    // Height-to-width ratio used to size the empty box until the real page is opened.
    var rasio by remember(pageIndex) { mutableStateOf(1.414f) }
    LaunchedEffect(pageIndex) {
        bmp = withContext(Dispatchers.IO) {
            // PdfRenderer keeps one page open at a time, so every page render and the close in
            // onDispose share this lock; the flag check stops a render that would start after the
            // renderer is closed.
            synchronized(renderLock) {
                if (closedFlag.get()) return@synchronized null
                renderer.openPage(pageIndex).use { p ->
                    rasio = p.height.toFloat() / p.width
                    // The bitmap is always 1080 px wide whatever the zoom; with a page ratio of
                    // 1.5 it is 1080 × 1620.
                    val w = 1080
                    Bitmap.createBitmap(w, (w * rasio).toInt(), Bitmap.Config.ARGB_8888).also {
                        // The new bitmap starts transparent, so it is filled white before the page
                        // is drawn onto it.
                        it.eraseColor(android.graphics.Color.WHITE)
                        p.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
        }
    }
    // aspectRatio(1 / rasio) makes the height equal width × rasio, reserving the page's space
    // before the bitmap arrives; a tap toggles the bars.
    Box(Modifier.width(lebar).aspectRatio(1f / rasio).padding(vertical = 4.dp).background(theme.surface).clickable(onClick = onToggleBars)) {
        bmp?.let { Image(it.asImageBitmap(), "${pageIndex + 1}", Modifier.fillMaxSize()) }
    }
}

/**
 * Owns the renderer, lock and closed flag for one book and passes them to every page item, so all
 * pages render through the same renderer.
 */
@Composable
fun PdfReader(vm: ReaderViewModel, book: Book, onClose: () -> Unit) {
    val file = remember(book.id) { vm.store.bookFile(book) }
    // Keyed on book.id; a null value means the file could not be opened, and .second holds the
    // renderer whose page count is read below.
    val rendererState = remember(book.id) { mutableStateOf(openPdfRenderer(file)) }
    val renderLock = remember { Any() }
    val closedFlag = remember { AtomicBoolean(false) }
    val zoom = remember { mutableFloatStateOf(1f) }
    val locked = remember { mutableStateOf(false) }
    val barsVisible = remember { mutableStateOf(false) }
    // -1 means the panel is closed; 0, 1 and 2 select the contents, search and bookmarks tabs.
    var panel by remember { mutableStateOf(-1) }
    val theme = bookTheme(vm.settings.temaBuku)
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // 0 when opening failed, so the page list stays empty.
    val pageCount = rendererState.value?.second?.pageCount ?: 0
    DisposableEffect(book.id) {
        // The flag is set and both objects closed under the render lock, so no page is mid-render
        // while closing, and renders waiting on the lock see the flag and return null.
        onDispose { synchronized(renderLock) { closedFlag.set(true); rendererState.value?.let { it.second.close(); it.first.close() } } }
    }
    LaunchedEffect(book.id) {
        // On failure the reader shows a toast, closes itself and returns before any progress is
        // written.
        if (rendererState.value == null) { vm.toast = vm.L("PDF tidak dapat dibuka", "PDF could not be opened"); onClose(); return@LaunchedEffect }
        book.totalPages = pageCount
        // The saved page is restored before collection starts, so positions reached while
        // scrolling are saved only after the restore.
        scrollToPage(listState, book.page, pageCount)
        // distinctUntilChanged skips repeats of the same first visible index; collect runs until
        // the effect is cancelled.
        snapshotFlow { listState.firstVisibleItemIndex }.distinctUntilChanged().collect(PdfProgressCollector(book, pageCount, vm))
    }
    // Back first closes an open panel and leaves the book only when no panel is shown.
    BackHandler { if (panel >= 0) panel = -1 else onClose() }
    // Jumping from the panel closes it first, then scrolls in the screen's coroutine scope.
    val goTo: (Int) -> Unit = { p -> panel = -1; scope.launch { scrollToPage(listState, p, pageCount) } }
    val penanda = vm.bookmarks.filter { it.bookId == book.id }

    val pageItem = PdfPageItem(rendererState, zoom, theme, renderLock, closedFlag, locked, barsVisible)
    Box(Modifier.fillMaxSize().background(theme.bg)) {
        // The horizontal scroll wraps the list so zoomed pages wider than the screen can be panned
        // sideways.
        if (rendererState.value != null) LazyColumn(Modifier.fillMaxSize().horizontalScroll(rememberScrollState()), listState, horizontalAlignment = Alignment.CenterHorizontally) {
            items(pageCount, itemContent = pageItem)
        }
        if (barsVisible.value) Row(Modifier.fillMaxWidth().background(theme.surface).statusBarsPadding().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClose) { Fa(Ikon.ArrowBack, vm.L("Kembali", "Back"), tint = theme.fg) }
            // The page shown is the first visible item index plus 1, so index 0 reads as
            // 1/pageCount.
            Text("${book.title} · ${listState.firstVisibleItemIndex + 1}/$pageCount", Modifier.weight(1f), color = theme.fg, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Bold)
            ZoomControls(zoom)
            val hal = listState.firstVisibleItemIndex
            val ada = penanda.firstOrNull { it.page == hal }
            // The bookmark button toggles: it removes an existing bookmark on the first visible
            // page, otherwise adds one storing the 0-based index with a 1-based "Page n" label.
            IconButton({ if (ada != null) vm.removeBookmark(ada) else vm.addBookmark(Bookmark(book.id, 0, hal, vm.L("Halaman ${hal + 1}", "Page ${hal + 1}"))) }) {
                Fa(Ikon.Bookmark, vm.L("Penanda", "Bookmark"), tint = if (ada != null) MaterialTheme.colorScheme.primary else theme.muted)
            }
            IconButton({ panel = 0 }) { Fa(Ikon.List, vm.L("Daftar isi", "Contents"), tint = theme.fg) }
        }
        if (panel >= 0) PdfPanel(vm, file, penanda, panel, { panel = it }, goTo)
    }
}

/**
 * Full-screen panel with three tabs; the outline and the search run on the IO dispatcher, and each
 * result row jumps through onGo.
 */
@Composable
private fun PdfPanel(vm: ReaderViewModel, file: File, penanda: List<Bookmark>, tab: Int, onTab: (Int) -> Unit, onGo: (Int) -> Unit) {
    // Keyed on file; the contents list stays empty until the outline walk returns.
    val toc by produceState(emptyList<Pair<Int, String>>(), file) { value = withContext(Dispatchers.IO) { pdfOutline(file) } }
    var q by remember { mutableStateOf("") }
    // null means no search has run yet and shows nothing; an empty list shows "Not found".
    var hasil by remember { mutableStateOf<List<Pair<Int, String>>?>(null) }
    val scope = rememberCoroutineScope()
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.statusBarsPadding()) {
            TabRow(tab) {
                listOf(vm.L("Isi", "Contents"), vm.L("Cari", "Search"), vm.L("Penanda", "Bookmarks"))
                    .forEachIndexed { i, s -> Tab(tab == i, { onTab(i) }, text = { Text(s) }) }
            }
            if (tab == 1) Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(q, { q = it }, Modifier.weight(1f), singleLine = true)
                // Each press searches the current query on the IO dispatcher and replaces the
                // previous results.
                Button({ scope.launch { hasil = withContext(Dispatchers.IO) { PdfText.search(file, q) } } }) { PdfPanelSearchLabel(vm) }
            }
            // The bookmarks tab drops the side padding used by the other two tabs.
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = if (tab == 2) 0.dp else 20.dp)) {
                when (tab) {
                    0 -> items(toc.size, itemContent = { i -> PdfPanelItem(vm, toc, onGo)(this, i) })
                    1 -> hasil?.let { h ->
                        if (h.isEmpty()) item { Text(vm.L("Tidak ditemukan", "Not found"), Modifier.padding(vertical = 12.dp)) }
                        items(h.size, itemContent = { i -> PdfPanelItem(vm, h, onGo)(this, i) })
                    }
                    else -> items(penanda.size) { i -> PdfPanelBookmarkItem(penanda, i, onGo, vm) }
                }
            }
        }
    }
}
