/*
 * Builds the app's root screen and switches between two modes: a full-screen reader while a book
 * is open, or a shell with a five-tab bottom bar. Screen state lives in remembered values: the
 * tab, the open book id, whether the full player is open and whether the quote dialog shows. An
 * incoming Intent, document pickers for book import and backup export/import, and toasts posted on
 * the ViewModel all feed into that state. The radio ViewModel is created only once tab 2 is first
 * shown. Drawing order puts the shell first, then the quote dialog, then the full player overlay
 * on top.
 */
package id.web.ibuku.reader

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import id.web.ibuku.reader.podcast.PemutarPenuh
import id.web.ibuku.reader.podcast.RadioTheme
import id.web.ibuku.reader.podcast.RadioViewModel

/** Layar tunggal aplikasi: AppRoot dalam tema app; Intent baru diteruskan ke AppRoot. */
class MainActivity : ComponentActivity() {
    private val vm: ReaderViewModel by viewModels()
    private var intentBaru by mutableStateOf<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intentBaru = intent
        setContent {
            ReaderTheme(vm.settings.tema, vm.settings.palet) {
                AppRoot(vm, intentBaru) { intentBaru = null }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        intentBaru = intent
    }
}

/**
 * Reads all state from vm and reports back through onIntentHandled once the given Intent has been
 * processed, so the caller can clear it.
 */
@Composable
fun AppRoot(vm: ReaderViewModel, intent: Intent?, onIntentHandled: () -> Unit) {
    // Used for toasts, the content resolver, and as the Activity whose window bars are recoloured.
    val context = LocalContext.current

    // Tab aktif di bilah bawah utama (0..4).
    val tabState = remember { mutableIntStateOf(0) }
    var tab by tabState
    // RadioViewModel dibuat dari LocalViewModelStoreOwner saat tab 2
    // pertama kali dibuka, lalu dipakai bersama oleh shell dan pemutar.
    val radioState = remember { mutableStateOf<RadioViewModel?>(null) }
    val radioViewModel: RadioViewModel? = radioState.let { s ->
        val owner = androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner.current
        // Restarts on every tab change, but the null check creates the ViewModel only once; after
        // that it stays set when leaving tab 2, so the mini player keeps working on other tabs.
        LaunchedEffect(tab) {
            if (tab == 2 && s.value == null && owner != null) {
                // ViewModelProvider returns the instance scoped to this owner, so later lookups
                // from the same owner share it.
                s.value = ViewModelProvider(owner)[RadioViewModel::class.java]
            }
        }
        // Stays null until tab 2 has been opened, which hides both the mini player and the full
        // player.
        s.value
    }

    // Buka via Intent (VIEW / SEND dari aplikasi lain) => impor lalu baca.
    val openBookIdState = remember { mutableStateOf<String?>(null) }
    var openBookId by openBookIdState
    // Pemutar penuh sebagai overlay di atas shell.
    val pemutarBukaState = remember { mutableStateOf(false) }
    var pemutarBuka by pemutarBukaState
    // Dialog "Kutipan hari ini", dibuka lewat extra "tampil-kutipan".
    var tampilKutipan by remember { mutableStateOf(false) }

    // Gelap/terang: tema buku saat buku terbuka, selain itu tema app atau sistem.
    val book = vm.books.firstOrNull { it.id == openBookId }
    // Only the else branch below uses the system setting.
    val systemDark = androidx.compose.foundation.isSystemInDarkTheme()
    // With a book open, only its theme counts: temaBuku "amoled" gives dark even if tema is
    // "terang". With no book, tema "gelap" or "terang" decides, and any other value falls back to
    // the system.
    val dark = when {
        book != null -> vm.settings.temaBuku == "gelap" || vm.settings.temaBuku == "amoled"
        vm.settings.tema == "gelap" -> true
        vm.settings.tema == "terang" -> false
        else -> systemDark
    }
    // Selaraskan OS window (status bar + bar navigasi gestur) dengan tema aktif.
    LaunchedEffect(dark) {
        // Outside a ComponentActivity there is no window to restyle, so the effect stops.
        val act = context as? ComponentActivity ?: return@LaunchedEffect
        val ctl = WindowInsetsControllerCompat(act.window, act.window.decorView)
        // Light bar appearance means dark icons, so it is the inverse of dark to keep icons
        // readable.
        ctl.isAppearanceLightStatusBars = !dark
        ctl.isAppearanceLightNavigationBars = !dark

        // Below API 35 the bar colours are also set explicitly, using the same ARGB colour for
        // both bars in each mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            act.window.statusBarColor = if (dark) 0xFF101014.toInt() else 0xFFF6F1E7.toInt()
            act.window.navigationBarColor = if (dark) 0xFF101014.toInt() else 0xFFF6F1E7.toInt()
        }
    }
    // Picker impor banyak-berkas.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isNotEmpty()) vm.importUris(uris)
    }

    // Ekspor JSON cadangan.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) {
            try {
                // The stream is closed by use even if the write throws, and any exception lands in
                // the catch with a failure toast.
                context.contentResolver.openOutputStream(uri)?.use {
                    it.write(vm.store.exportJson().toByteArray())
                }
                vm.toast = vm.L("Cadangan diekspor", "Backup exported")
            } catch (e: Exception) {
                vm.toast = vm.L("Ekspor gagal", "Export failed")
            }
        }
    }

    // Impor JSON cadangan.
    val importJsonLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) {
            try {
                // A null stream turns into an empty string, which is still handed to importJson to
                // judge. The reader is closed once read.
                val text = context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }.orEmpty()
                val ok = vm.store.importJson(text)
                // Runs only when importJson reports success.
                if (ok) vm.updateSettings { }
                vm.toast = if (ok) vm.L("Cadangan diimpor", "Backup imported")
                else vm.L("Berkas cadangan tidak valid", "Invalid backup file")
            } catch (e: Exception) {
                vm.toast = vm.L("Impor gagal", "Import failed")
            }
        }
    }

    // Tangani Intent: extra pindah tab / tampilkan kutipan; VIEW/SEND
    // mengimpor berkas lalu langsung membukanya.
    LaunchedEffect(intent) {
        // A null intent exits early, so onIntentHandled is not called in that case.
        intent ?: return@LaunchedEffect

        // "buka-tab" — pindah ke tab tertentu.
        // "tampil-kutipan" — tampilkan dialog kutipan hari ini.
        if (intent.hasExtra("buka-tab")) {
            // The value is clamped to the five tabs: 7 becomes 4 and -1 becomes 0. It also closes
            // any open book and the full player so the chosen tab is visible.
            tab = intent.getIntExtra("buka-tab", 0).coerceIn(0, 4)
            openBookId = null
            pemutarBuka = false
        }
        // The open book is closed because reader mode returns early and would never draw the
        // dialog.
        if (intent.getBooleanExtra("tampil-kutipan", false)) {
            openBookId = null
            tampilKutipan = true
        }

        // VIEW carries the file in data, SEND in EXTRA_STREAM. From API 33 the typed getter is
        // used, and older versions use the deprecated one.
        val uri = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            else -> null
        }
        if (uri != null) {
            // The callback sets openBookId only when the import yields a book, which switches the
            // next composition into reader mode.
            vm.importUris(listOf(uri)) { b -> if (b != null) openBookId = b.id }
        }
        // Called after extras and URI are handled, whether or not a file was imported.
        onIntentHandled()
    }
    // Tampilkan toast dari ViewModel lalu kosongkan.
    LaunchedEffect(vm.toast) {
        // Clearing to null lets the same text show again later, because the effect key must change
        // to run.
        vm.toast?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            vm.toast = null
        }
    }

    // Mode baca memakai layar penuh tanpa bar navigasi.
    if (book != null) {
        // Tombol kembali menutup buku, bukan keluar app.
        androidx.activity.compose.BackHandler { openBookId = null }
        // Catat waktu buka buku.
        LaunchedEffect(book.id) {
            // The timestamp is written onto the book object and then persisted; keyed on book.id
            // so it runs once per opened book.
            book.lastOpened = System.currentTimeMillis()
            vm.saveProgress(book)
        }

        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Only the exact format "pdf" gets the PDF reader; every other format goes to the EPUB
            // reader. Both close by clearing openBookId.
            when (book.format) {
                "pdf" -> PdfReader(vm, book) { openBookId = null }
                else -> EpubReader(vm, book) { openBookId = null }
            }
        }
        // Returning here skips the shell, the quote dialog and the player overlay while a book is
        // open.
        return
    }

    // Shell app dengan bar navigasi bawah; pemutar penuh digambar di atasnya.
    // Bar bawah (mini pemutar + lima tab) dan isi tab berbagi state AppRoot.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        bottomBar = { AppRootBottomBar(radioState, vm, pemutarBukaState, tabState)() },
        content = { inner -> AppRootTabContent(vm, importLauncher, exportLauncher, importJsonLauncher, tabState, openBookIdState, radioState, pemutarBukaState)(inner) },
    )

    // Dialog kutipan hari ini.
    if (tampilKutipan) {
        // Fetched each time the dialog composes, while tampilKutipan is true.
        val k = NotifKutipan.kutipanHariIni()
        androidx.compose.material3.AlertDialog(
            onDismissRequest = { tampilKutipan = false },
            confirmButton = {
                androidx.compose.material3.TextButton(onClick = { tampilKutipan = false }) {
                    Text(vm.L("Tutup", "Close"))
                }
            },
            title = { Text(vm.L("Kutipan hari ini", "Quote of the day")) },
            text = {
                Column {
                    Text("“${k.q}”", fontSize = 17.sp)
                    Spacer(Modifier.height(10.dp))
                    // When k.b is empty, only k.a follows the dash, so no dangling comma appears.
                    Text(
                        if (k.b.isNotEmpty()) "— ${k.a}, ${k.b}" else "— ${k.a}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                    )
                }
            },
        )
    }

    // Lapis tertinggi: pemutar penuh menutupi shell, di-scope ke tema Podcast.
    if (pemutarBuka) radioViewModel?.let { rv ->
        if (rv.episodeKini != null) {
            // Drawn last so it covers the shell. If no episode is current, nothing is drawn even
            // though pemutarBuka stays true.
            RadioTheme(vm.settings.tema, vm.settings.palet) {
                PemutarPenuh(rv) { pemutarBuka = false }
            }
        }
    }
}
