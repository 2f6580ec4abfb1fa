/*
 * The shelf tab: a grid of the books in the order of settings.urut, filtered by shelf, with a
 * continue-reading card, a shelves list with counts, a per-book menu (move to a shelf, mark
 * finished, delete after confirmation), the empty-shelf hint and the import button.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.io.File

/** Sampul dari berkas, atau kotak polos berwarna dengan judulnya. */
@Composable
fun CoverBox(file: File?, title: String, modifier: Modifier, radius: Int) {
    // The clip is applied to both branches, so the image and the fallback box share the same
    // rounded corners.
    val m = modifier.clip(RoundedCornerShape(radius.dp))
    if (file != null) AsyncImage(file, title, m, contentScale = ContentScale.Crop)
    else Box(m.background(MaterialTheme.colorScheme.primaryContainer).padding(8.dp), contentAlignment = Alignment.Center) {
        // The fallback shows up to four lines of the title, centred on the primary container
        // colour.
        Text(title, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 4)
    }
}

/**
 * Builds a FinishedBadgeText for the model and draws it at once.
 */
@Composable
fun FinishedBadge(vm: ReaderViewModel) = FinishedBadgeText(vm)()

/**
 * Small rounded tag showing the format in upper case, for example "epub" as "EPUB".
 */
@Composable
fun FormatBadge(format: String) = Surface(shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
    Text(format.uppercase(), Modifier.padding(horizontal = 7.dp, vertical = 2.dp), fontSize = 10.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * Shows the book count through BookCountText.
 */
@Composable
fun ShelfLabel(model: ReaderViewModel) = BookCountText(model)

/** Isi menu buku: pindah ke rak ([items]), tandai selesai, hapus (lewat [pending]). */
fun bookMenuContent(book: Book, items: List<String>, selected: MutableState<String>, onPick: (String?) -> Unit, model: ReaderViewModel, pending: MutableState<Book?>, scope: LazyGridScope) = with(scope) {
    // The title row spans the full grid width, above the two-column shelf chips.
    item(span = { GridItemSpan(maxLineSpan) }) { Text(book.title, fontWeight = FontWeight.Bold, fontSize = 17.sp, modifier = Modifier.padding(bottom = 8.dp)) }
    items(items.size) { i ->
        val s = items[i]
        // Tapping a chip marks it selected and passes its name to onPick; the empty name stands
        // for no shelf and is labelled "No shelf".
        FilterChip(selected.value == s, { selected.value = s; onPick(s) }, { Text(s.ifEmpty { model.L("Tanpa rak", "No shelf") }, maxLines = 1) })
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
        Column {
            // Toggles finished, saves the book, then calls onPick(null), which closes the menu
            // without moving the book.
            TextButton({ book.finished = !book.finished; model.saveProgress(book); onPick(null) }) {
                Text(if (book.finished) model.L("Tandai belum selesai", "Mark unfinished") else model.L("Tandai selesai", "Mark finished"))
            }
            // Setting pending opens the delete confirmation; the book is removed only when that
            // dialog is confirmed.
            TextButton({ pending.value = book }) { DeleteButtonText(model)(this) }
        }
    }
}

/**
 * Draws the shelf grid and its dialogs; shelf, menuBook and pending decide which books are listed
 * and which dialog is open.
 */
@Composable
fun RakScreen(vm: ReaderViewModel, onOpen: (Book) -> Unit, onImport: () -> Unit) {
    // The empty string means no shelf filter, so every book is listed.
    val shelf = remember { mutableStateOf("") }
    val showAllShelves = remember { mutableStateOf(false) }
    val menuBook = remember { mutableStateOf<Book?>(null) }
    val pending = remember { mutableStateOf<Book?>(null) }
    var urutBuka by remember { mutableStateOf(false) }
    // Only books with a non-blank shelf are counted; books on "Fiksi", "Fiksi" and "" give one
    // entry, Fiksi = 2, sorted with KeyLowerCaseComparator.
    val shelves = vm.books.filter { it.shelf.isNotBlank() }.groupingBy { it.shelf }.eachCount().entries.sortedWith(KeyLowerCaseComparator)
    // settings.urut picks the order: "judul" by title ignoring case, "progres" and "terbaru"
    // descending by progress and date added, and any other value, "terakhir" included, by
    // lastOpened with the latest first.
    val list = vm.books.filter { shelf.value.isEmpty() || it.shelf == shelf.value }.let { b ->
        when (vm.settings.urut) {
            "judul" -> b.sortedBy { it.title.lowercase() }
            "progres" -> b.sortedByDescending { it.progress }
            "terbaru" -> b.sortedByDescending { it.addedAt }
            else -> b.sortedByDescending { it.lastOpened }
        }
    }
    // The most recently opened unfinished book, or null when no unfinished book has a lastOpened
    // above 0.
    val lanjut = vm.books.filter { it.lastOpened > 0 && !it.finished }.maxByOrNull { it.lastOpened }
    // Helper that places content in one item spanning the whole grid row.
    val full: LazyGridScope.(@Composable () -> Unit) -> Unit = { c -> item(span = { GridItemSpan(maxLineSpan) }) { c() } }
    LazyVerticalGrid(GridCells.Adaptive(140.dp), Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        full {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(vm.L("Rak", "Shelf"), Modifier.weight(1f), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                Box {
                    IconButton({ urutBuka = true }) { Fa(Ikon.Bars, vm.L("Urutkan", "Sort")) }
                    DropdownMenu(urutBuka, { urutBuka = false }) {
                        listOf("terakhir" to vm.L("Terakhir dibuka", "Last opened"), "judul" to vm.L("Judul", "Title"),
                            "progres" to vm.L("Progres", "Progress"), "terbaru" to vm.L("Terbaru", "Newest")).forEach { (k, n) ->
                            DropdownMenuItem({ Text(n, fontWeight = if (vm.settings.urut == k) FontWeight.Bold else FontWeight.Normal) }, { urutBuka = false; UpdateUrutAction(vm, k)() })
                        }
                    }
                }
                IconButton(onImport) { Fa(Ikon.Add, vm.L("Tambah buku", "Add book")) }
            }
        }
        // The continue card shows only in the unfiltered view; that book is listed in the grid as
        // well.
        if (lanjut != null && shelf.value.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { BookGridItem(vm, lanjut, onOpen) }
        if (shelves.isNotEmpty()) full {
            Row(verticalAlignment = Alignment.CenterVertically) {
                FilterChip(shelf.value.isEmpty(), { shelf.value = "" }, { Text(vm.L("Semua", "All")) })
                Spacer(Modifier.width(8.dp))
                // The chip for the current shelf only shows the filter; tapping it does nothing,
                // and "All" clears it.
                if (shelf.value.isNotEmpty()) FilterChip(true, {}, { Text(shelf.value) })
                TextButton({ showAllShelves.value = true }) { Text(vm.L("Rak lain", "Shelves") + " (${shelves.size})") }
            }
        }
        item(span = { GridItemSpan(maxLineSpan) }) { CollectionHeader(vm)(this) }
        if (list.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { EmptyShelfMessage(vm)(this) }
        val bookItem = RakScreenBookItem(list, onOpen, vm, menuBook)
        // Items are keyed by book id so each cell keeps its state when the order changes; Compose
        // lazy grids reject two items with the same key, so ids must be unique.
        items(list.size, key = { list[it].id }) { i -> bookItem(this, i) }
        item(span = { GridItemSpan(maxLineSpan) }) { LocalOnlyNote(vm)(this) }
    }
    if (showAllShelves.value) AlertDialog({ showAllShelves.value = false }, {}, title = { Text(vm.L("Rak", "Shelves")) }, text = {
        LazyColumn { items(shelves.size) { i -> ShelfItemContent(i, shelves, shelf, showAllShelves) } }
    })
    menuBook.value?.let { b ->
        val pilihan = (listOf("") + vm.books.map { it.shelf } + listOf(vm.L("Favorit", "Favourites"), vm.L("Selesai", "Done"))).distinct()
        // Keyed on the book, so opening the menu for another book starts from that book's own
        // shelf.
        val selected = remember(b) { mutableStateOf(b.shelf) }
        // A chip pick moves the book and closes the menu; the finished toggle passes null and only
        // closes it.
        AlertDialog({ menuBook.value = null }, {}, text = {
            LazyVerticalGrid(GridCells.Fixed(2), horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = BookMenuContent(b, pilihan, selected, { s -> if (s != null) vm.moveToShelf(b, s); menuBook.value = null }, vm, pending))
        })
    }
    // Confirming deletes the book and closes both the confirmation and the book menu; cancelling
    // closes only the confirmation.
    pending.value?.let { b ->
        AlertDialog({ pending.value = null },
            confirmButton = { TextButton({ vm.deleteBook(b); pending.value = null; menuBook.value = null }) { DeleteButtonText(vm)(this) } },
            dismissButton = { TextButton({ pending.value = null }) { CancelButtonText(vm)(this) } },
            title = { Text(vm.L("Hapus buku?", "Delete book?")) }, text = { Text(b.title) })
    }
}
