/*
 * The catalogue tab: the list from Catalog (cache when fresh, else the server), a search field that
 * filters it by title, author or shelf, and per book a card with cover, title, author, an owned
 * mark and a download button with progress. A failed load shows its message above the cached list.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * The catalogue screen and the content of each book card. JelajahiScreen loads the catalogue when
 * it is empty, filters it by the search field, and builds the set of owned source paths from
 * vm.books. It then hands each row to BookItemContent. The card marks a book as owned when its
 * fileUrl is in that set. Otherwise it shows download progress from vm.unduhan by the book's path,
 * or a download button.
 */
@Composable
fun JelajahiBookCardContent(b: CatalogBook, vm: ReaderViewModel, owned: Set<String>) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // Without a cover URL, a CoverBox drawn from the title takes the same 2:3 slot.
        if (b.coverUrl != null) AsyncImage(b.coverUrl, b.cleanTitle, Modifier.width(56.dp).aspectRatio(2f / 3f), contentScale = ContentScale.Crop)
        else CoverBox(null, b.cleanTitle, Modifier.width(56.dp).aspectRatio(2f / 3f), 8)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(b.cleanTitle, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (b.author.isNotBlank()) Text(b.author, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, maxLines = 1)
            Row(verticalAlignment = Alignment.CenterVertically) {
                FormatBadge(b.format)
                if (b.pages > 0) Text("  ${b.pages} " + vm.L("hlm", "pp"), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        val p = vm.unduhan[b.path]
        // Owned is checked before progress, so an owned book never shows a spinner. The map value
        // drives the determinate progress indicator.
        when {
            b.fileUrl in owned -> Fa(Ikon.CircleCheck, vm.L("Sudah dimiliki", "Owned"), tint = MaterialTheme.colorScheme.primary)
            p != null -> CircularProgressIndicator({ p }, Modifier.size(28.dp))
            else -> IconButton({ vm.unduh(b) }) { Fa(Ikon.Download, vm.L("Unduh", "Download")) }
        }
    }
}

@Composable
fun JelajahiScreen(vm: ReaderViewModel) {
    // Runs once each time the screen enters composition, and only loads when nothing is cached.
    // The reload button forces a fresh load.
    LaunchedEffect(Unit) { if (vm.katalog.isEmpty()) vm.muatKatalog() }
    var q by remember { mutableStateOf("") }
    // The query is trimmed and matched without regard to case against title and shelf only. A
    // blank query shows the whole list.
    val items = vm.katalog.filter { q.isBlank() || listOf(it.title, it.shelf).any { s -> s.contains(q.trim(), ignoreCase = true) } }
    // Books without a sourcePath are left out, so they never count as owned.
    val owned = vm.books.mapNotNull { it.sourcePath }.toSet()
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(vm.L("Jelajahi", "Explore"), Modifier.weight(1f), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                IconButton({ vm.muatKatalog(paksa = true) }) { Fa(Ikon.Refresh, vm.L("Muat ulang", "Reload")) }
            }
            OutlinedTextField(q, { q = it }, Modifier.fillMaxWidth(), singleLine = true,
                placeholder = { Text(vm.L("Cari judul atau penulis", "Search title or author")) }, leadingIcon = { Fa(Ikon.Search, null) })
        }
        // An error is shown above the list, and whatever catalogue is held still renders below it.
        vm.katalogGalat?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
        if (vm.katalogMemuat) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
        // BookItemContent receives the whole filtered list and the row index, not a single book.
        items(items.size) { i -> BookItemContent(i, items, vm, owned) }
    }
}
