/*
 * The EPUB reader: chapter titles and paragraphs in one list, styled from the book theme and the
 * reading settings. A tap shows or hides the bars; a long press selects a word, which can become a
 * coloured highlight with an optional note. The panel lists contents, search results, highlights
 * and bookmarks. The first visible row is saved as the book's position, reading time is tracked
 * while the screen is resumed, and back closes the book.
 */
package id.web.ibuku.reader

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** Warna baca per tema buku. */
fun bookTheme(tema: String): BookTheme = when (tema) {
    "sepia" -> BookTheme(Color(0xFFF4ECD8), Color(0xFF3B2F20), Color(0xFF7A6A55), Color(0xFFEADFC6), Color(0xFFD9CBAE))
    "gelap" -> BookTheme(Color(0xFF1B1B1F), Color(0xFFE6E1D6), Color(0xFF9A958C), Color(0xFF26262C), Color(0xFF35353D))
    "amoled" -> BookTheme(Color.Black, Color(0xFFD8D4CC), Color(0xFF8A867F), Color(0xFF121212), Color(0xFF262626))
    else -> BookTheme(Color(0xFFFFFDF7), Color(0xFF241A10), Color(0xFF6F6152), Color(0xFFF3ECDF), Color(0xFFDED1BA))
}

/**
 * All per-book state is keyed on book.id, so opening another book resets meta, chapters and the
 * file.
 */
@Composable
fun EpubReader(vm: ReaderViewModel, book: Book, onClose: () -> Unit) {
    val file = remember(book.id) { vm.store.bookFile(book) }
    var meta by remember(book.id) { mutableStateOf<EpubMeta?>(null) }
    var chapters by remember(book.id) { mutableStateOf<List<Chapter>>(emptyList()) }
    LaunchedEffect(book.id) {
        // Parsing runs on the IO dispatcher, and meta and chapters are set together only when
        // parseEpubMeta yields a value.
        withContext(Dispatchers.IO) { parseEpubMeta(file)?.let { m -> meta = m; chapters = Epub.chapters(file, m.chapters) } }
        // Runs after the IO block has finished, so a null meta here means the book could not be
        // read.
        if (meta == null) { vm.toast = vm.L("EPUB tidak dapat dibuka", "EPUB could not be opened"); onClose() }
    }
    // Each chapter gives one title row with para -1 and no Para, followed by one row per
    // paragraph. Example: chapters of 2 and 3 paragraphs give 7 rows: (0,-1), (0,0), (0,1),
    // (1,-1), (1,0), (1,1), (1,2).
    val rows = remember(chapters) {
        chapters.flatMapIndexed { ci, ch -> listOf(BarisBaca(ci, -1, null, ch.title)) + ch.paras.mapIndexed { pi, p -> BarisBaca(ci, pi, p, null) } }
    }
    val set = vm.settings
    val theme = bookTheme(set.temaBuku)
    // Only the dark themes use palet.accent for the selection tint; the others use accentTerang.
    val dark = set.temaBuku == "gelap" || set.temaBuku == "amoled"
    // Clamping maps an out-of-range stored palette index to the first or last palette.
    val palet = PALET[set.palet.coerceIn(0, PALET.lastIndex)]
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val selection = remember { mutableStateOf<SelTeks?>(null) }
    val locked = remember { mutableStateOf(false) }
    val barsVisible = remember { mutableStateOf(false) }
    var panel by remember { mutableStateOf(-1) }   // -1 tutup; 0 isi, 1 cari, 2 sorotan, 3 penanda
    val sorotan = vm.highlights.filter { it.bookId == book.id }
    val penanda = vm.bookmarks.filter { it.bookId == book.id }
    // Grouped by (chapter, para) so each paragraph row can look up its own highlights.
    val sorotanPerPara = sorotan.groupBy { it.chapter to it.para }
    // Tries the exact paragraph first, then the chapter's first row, which is its title row. The
    // panel closes even when the chapter is not found.
    val goTo: (Int, Int) -> Unit = { ci, pi ->
        val i = rows.indexOfFirst { it.chapter == ci && it.para == pi }.let { if (it < 0) rows.indexOfFirst { r -> r.chapter == ci } else it }
        panel = -1
        if (i >= 0) scope.launch { scrollToItemAt(listState, i.toFloat()) }
    }

    // Pulihkan posisi, lalu simpan tiap kali baris teratas berubah.
    LaunchedEffect(rows) {
        // The effect restarts when rows changes, so it waits out the first, empty composition.
        if (rows.isEmpty()) return@LaunchedEffect
        val start = rows.indexOfFirst { it.chapter == book.chapter && it.para == book.para }.coerceAtLeast(0)
        listState.scrollToItem(start)
        // Pairs the first and last visible indices, and distinctUntilChanged saves only when
        // either one moves.
        snapshotFlow { listState.firstVisibleItemIndex to (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) }
            .distinctUntilChanged().collect { (first, last) ->
                val r = rows[first.coerceIn(0, rows.lastIndex)]
                book.chapter = r.chapter; book.para = r.para.coerceAtLeast(0); book.totalChapters = chapters.size
                // Set once the last row is visible, and never cleared here. A list of one row
                // can't mark the book finished.
                if (last >= rows.lastIndex && rows.size > 1) book.finished = true
                vm.saveProgress(book)
            }
    }
    // Waktu baca: dihitung selama layar aktif.
    val owner = LocalLifecycleOwner.current
    // The clock starts at composition because the screen is already resumed when the book opens.
    // ON_RESUME restarts it, and ON_PAUSE adds the elapsed time and zeroes it.
    DisposableEffect(owner) {
        val resumedAt = Ref.LongRef().apply { element = System.currentTimeMillis() }
        val obs = LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_RESUME) resumedAt.element = System.currentTimeMillis()
            if (e == Lifecycle.Event.ON_PAUSE) flushTrackedReading(resumedAt, vm)
        }
        owner.lifecycle.addObserver(obs)
        // Its return value is the effect's result, given the owner, observer and clock for
        // teardown.
        TrackReadingDisposable(owner, obs, resumedAt, vm)
    }
    // Back closes an open panel first and only then the book. A word selection is not cleared by
    // back.
    BackHandler { if (panel >= 0) panel = -1 else onClose() }

    Box(Modifier.fillMaxSize().background(theme.bg)) {
        LazyColumn(Modifier.fillMaxSize(), listState, contentPadding = PaddingValues(horizontal = set.margin.dp, vertical = 48.dp)) {
            // Keys taken from the rows keep item state attached to the same paragraph when rows
            // change.
            items(rows.size, key = { rows[it].key }) { i ->
                ParaItem(i, rows, vm, theme, dark, palet, sorotanPerPara, selection, locked, barsVisible)
            }
        }
        val sel = selection.value
        if (sel != null) {
            // The selected text is looked up by chapter and paragraph index, and is empty if
            // either index is missing.
            val teks = chapters.getOrNull(sel.chapter)?.paras?.getOrNull(sel.para)?.text.orEmpty()
            Row(Modifier.align(Alignment.BottomCenter).padding(16.dp).clip(CircleShape).background(theme.surface).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                WARNA_SOROT.forEachIndexed { w, c ->
                    Box(Modifier.padding(4.dp).size(32.dp).clip(CircleShape).background(c).clickable {
                        // w is the colour's index in WARNA_SOROT. After it is added, editSorotNote
                        // opens the note dialog for the new highlight at once.
                        val h = Highlight(book.id, sel.chapter, sel.para, 0, teks.substring(sel.start, sel.end), warna = w, start = sel.start, end = sel.end)
                        vm.addHighlight(h); vm.editSorotNote(h); selection.value = null
                    })
                }
                TextButton({ selection.value = null }) { Text(vm.L("Batal", "Cancel"), color = theme.fg) }
            }
        }
        if (barsVisible.value && sel == null) {
            // The current chapter is taken from the first visible row. The paragraph comes from
            // book.para, which the scroll collector keeps updated.
            val ci = rows.getOrNull(listState.firstVisibleItemIndex)?.chapter ?: 0
            val ditandai = penanda.firstOrNull { it.chapter == ci && it.para == book.para }
            Row(Modifier.fillMaxWidth().background(theme.surface).statusBarsPadding().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClose) { Fa(Ikon.ArrowBack, vm.L("Kembali", "Back"), tint = theme.fg) }
                Text(book.title, Modifier.weight(1f), color = theme.fg, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.Bold)
                IconButton({
                    if (ditandai != null) vm.removeBookmark(ditandai)
                    else vm.addBookmark(Bookmark(book.id, ci, 0, chapters.getOrNull(ci)?.paras?.getOrNull(book.para)?.text?.take(60) ?: chapters.getOrNull(ci)?.title.orEmpty(), para = book.para))
                }) { Fa(Ikon.Bookmark, vm.L("Penanda", "Bookmark"), tint = if (ditandai != null) palet.accentTerang else theme.muted) }
                IconButton({ panel = 0 }) { Fa(Ikon.List, vm.L("Daftar isi", "Contents"), tint = theme.fg) }
            }
        }
        // The first visible row's chapter is passed as current to the contents tab.
        if (panel >= 0) EpubPanel(vm, book, meta, rows.getOrNull(listState.firstVisibleItemIndex)?.chapter ?: 0, sorotan, penanda, panel, { panel = it }, goTo)
        vm.sorotEdit?.let { h -> SorotNoteDialog(vm, h) }
    }
}

/**
 * tab is the reader's panel value. Query and results live only while the panel is shown, so
 * closing it clears the search.
 */
@Composable
private fun EpubPanel(
    vm: ReaderViewModel, book: Book, meta: EpubMeta?, current: Int, sorotan: List<Highlight>, penanda: List<Bookmark>,
    tab: Int, onTab: (Int) -> Unit, onGo: (Int, Int) -> Unit,
) {
    val q = remember { mutableStateOf("") }
    // null means no search has run yet; an empty list means a search found nothing.
    val results = remember { mutableStateOf<List<Triple<Int, Int, String>>?>(null) }
    val searching = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    Surface(Modifier.fillMaxSize()) {
        Column(Modifier.statusBarsPadding()) {
            TabRow(tab) {
                listOf(vm.L("Isi", "Contents"), vm.L("Cari", "Search"), vm.L("Sorotan", "Highlights"), vm.L("Penanda", "Bookmarks"))
                    .forEachIndexed { i, s -> Tab(tab == i, { onTab(i) }, text = { Text(s, maxLines = 1) }) }
            }
            if (tab == 1) Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(q.value, { q.value = it }, Modifier.weight(1f), singleLine = true)
                Button({
                    // Does nothing until meta is loaded. searching is set before the coroutine
                    // starts, so the "Not found" text can't flash.
                    val m = meta ?: return@Button
                    searching.value = true
                    scope.launch { runEpubSearch(m.chapters, vm.store.bookFile(book), q.value, results, searching) }
                }, content = searchButtonContent(vm))
            }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = if (tab == 1) 20.dp else 0.dp)) {
                when (tab) {
                    0 -> EpubPanelChapterItem(meta?.chapters.orEmpty(), current, onGo)
                    1 -> {
                        results.value?.let { r ->
                            if (r.isEmpty() && !searching.value) item { Text(vm.L("Tidak ditemukan", "Not found"), Modifier.padding(vertical = 12.dp)) }
                            EpubPanelSearchItem(r, onGo, vm)
                        }
                    }
                    2 -> {
                        // The anchor string is parsed back into a paragraph index. A null or
                        // non-numeric anchor goes to paragraph 0.
                        val baris = EpubPanelHighlightItem(sorotan, { c, a -> onGo(c, a?.toIntOrNull() ?: 0) }, vm)
                        items(sorotan.size) { i -> baris.composeHighlightItem(this, i) }
                    }
                    else -> items(penanda.size, itemContent = bookmarkItemContent(penanda, onGo, vm))
                }
            }
        }
    }
}

@Composable
private fun SorotNoteDialog(vm: ReaderViewModel, h: Highlight) {
    // Keyed on h, so opening the dialog for another highlight starts from that highlight's own
    // note.
    var note by remember(h) { mutableStateOf(h.note) }
    AlertDialog(
        onDismissRequest = { vm.sorotEdit = null },
        confirmButton = { TextButton({ vm.saveSorotNote(h, note) }) { EpubReaderSaveText(vm) } },
        dismissButton = {
            Row {
                // Delete removes the highlight itself. Dismissing or skipping only clears
                // sorotEdit and keeps the text unsaved.
                TextButton({ vm.removeHighlight(h) }) { Text(vm.L("Hapus", "Delete"), color = MaterialTheme.colorScheme.error) }
                TextButton({ vm.sorotEdit = null }) { EpubReaderSkipText(vm) }
            }
        },
        title = { Text(vm.L("Catatan", "Note")) },
        text = { OutlinedTextField(note, { note = it }, Modifier.fillMaxWidth()) },
    )
}

/** Satu paragraf: teks bertema dengan stabilo dan pilihan; ketuk → onTap, tekan lama → pilih kata. */
@Composable
fun ParaBaca(
    vm: ReaderViewModel, para: Para, bab: Int, paraIndex: Int, theme: BookTheme, dark: Boolean, palet: Palet,
    hl: List<Highlight>, selection: SelTeks?, onTap: () -> Unit, onTeks: (Int, Int) -> Unit,
) {
    val set = vm.settings
    val teks = para.text
    val annotated: AnnotatedString = buildAnnotatedString {
        append(teks)
        for (h in hl) {
            // A start outside the text becomes 0. The end is kept only when it lies between s and
            // the length with a non-negative start, otherwise it runs to the paragraph end.
            // Example: in 50 chars, start -1 and end 10 shade all 50 chars, and start 5 and end 80
            // shade 5..50.
            val s = if (h.start in 0..teks.length) h.start else 0
            val e = if (h.end in s..teks.length && h.start >= 0) h.end else teks.length
            addStyle(SpanStyle(background = WARNA_SOROT[h.warna.coerceIn(0, WARNA_SOROT.lastIndex)]), s, e)
        }
        if (selection != null && selection.chapter == bab && selection.para == paraIndex)
            addStyle(SpanStyle(background = (if (dark) palet.accent else palet.accentTerang).copy(alpha = 0.35f)), selection.start, selection.end)
    }
    // Holds the last layout so a long-press position can be mapped to a character offset.
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    Text(
        annotated,
        Modifier.fillMaxWidth().padding(vertical = 6.dp).pointerInput(teks) {
            // Grows left and right from the pressed offset over letters and digits. In "buku ini",
            // a press on the space (offset 4) selects 0..4, "buku". A press between two
            // punctuation marks selects nothing.
            detectTapGestures(onTap = { onTap() }, onLongPress = { pos ->
                val o = layout?.getOffsetForPosition(pos) ?: return@detectTapGestures
                var s = o.coerceIn(0, teks.length); var e = s
                while (s > 0 && teks[s - 1].isLetterOrDigit()) s--
                while (e < teks.length && teks[e].isLetterOrDigit()) e++
                if (e > s) onTeks(s, e)
            })
        },
        color = theme.fg,
        fontSize = (if (para.heading > 0) set.ukuranFont * 1.25f else set.ukuranFont).sp,
        fontWeight = if (para.heading > 0) FontWeight.Bold else FontWeight.Normal,
        fontFamily = fontOf(set.font),
        lineHeight = (set.ukuranFont * set.jarakBaris).sp,
        textAlign = if (set.rata && para.heading == 0) TextAlign.Justify else TextAlign.Start,
        onTextLayout = { layout = it },
    )
}
