/*
 * Holds the podcast app's screen state: subscriptions, cached episodes, resume positions, finished
 * ids, downloads and playlists are loaded from Store at construction and written back through it
 * after each change. A MediaController bound to PlaybackService is built asynchronously, and every
 * player command returns early until it is connected. Controller callbacks and a polling coroutine
 * then mirror playback into Compose state. Feed refreshes, subscriptions and downloads run in
 * viewModelScope, update the same snapshot maps and lists, and report their outcome through pesan.
 */
package id.web.ibuku.reader.podcast

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.MoreExecutors
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RadioViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Every persistent field below is read from this Store once during construction, so the Store
     * must exist before them.
     */
    val store = Store(app)

    // state persisten
    val langganan = mutableStateListOf<Podcast>().apply { addAll(store.muatLangganan()) }
    /**
     * Maps a feed address to the episode list last fetched from it. Several feeds may share an
     * episode id, and semuaEpisode removes such duplicates.
     */
    val cacheEp = mutableStateMapOf<String, List<Episode>>().apply { putAll(store.muatCacheEpisode()) }
    /**
     * Maps an episode id to its resume position in milliseconds. Ids with no entry start at 0.
     */
    val progres = mutableStateMapOf<String, Long>().apply { putAll(store.muatProgres()) }
    val selesai = mutableStateListOf<String>().apply { addAll(store.muatSelesai()) }
    /**
     * Maps an episode id to a file name only. The name is resolved against store.dirUnduhan when
     * playing or deleting.
     */
    val unduhan = mutableStateMapOf<String, String>().apply { putAll(store.muatUnduhan()) }
    val daftar = mutableStateListOf<DaftarPutar>().apply { addAll(store.muatDaftar()) }

    // state UI / sesi
    val unduhProgres = mutableStateMapOf<String, Float>() // id episode -> 0..1
    var memuat by mutableStateOf(false)
    var pesan by mutableStateOf<String?>(null)

    var bahasa by mutableStateOf(store.bahasa)
    var tema by mutableStateOf(store.tema)
    var palet by mutableStateOf(store.palet)
    var kecepatan by mutableStateOf(store.kecepatan)

    /** Notifikasi episode baru. */
    var notifEpisode by mutableStateOf(NotifEpisode.aktif(app))

    // state pemutar — mencerminkan MediaController
    var episodeKini by mutableStateOf<Episode?>(null)
    /**
     * Kept so that onMediaItemTransition can turn the controller's mediaId back into an Episode.
     * It must match the items given to setMediaItems.
     */
    var antrean by mutableStateOf<List<Episode>>(emptyList())
    var sedangMain by mutableStateOf(false)
    var posisiMs by mutableStateOf(0L)
    var durasiMs by mutableStateOf(0L)
    var buffering by mutableStateOf(false)
    var timerTidurMenit by mutableStateOf(0)

    /**
     * Stays null until buildAsync completes, so calls made before then are ignored or, in putar,
     * answered with a message.
     */
    private var controller: MediaController? = null
    private var loopJob: Job? = null
    private var timerJob: Job? = null

    /**
     * awal = true makes the first refresh run without posting a status message when it ends.
     */
    init {
        Bahasa.inggris = bahasa == "en"
        // terapkan pengaturan notifikasi
        NotifEpisode.siapkan(app)
        sambungController()
        segarkanSemua(awal = true)
    }

    // ===== MediaController =====

    private fun sambungController() {
        val token = SessionToken(
            getApplication(),
            ComponentName(getApplication(), PlaybackService::class.java)
        )
        val future = MediaController.Builder(getApplication(), token).buildAsync()
        // Runs once, when the controller build finishes. Only then do the speed, the listener and
        // the polling loop take effect.
        future.addListener({
            val c = future.get()
            controller = c
            c.setPlaybackSpeed(kecepatan)
            c.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) { sedangMain = isPlaying }
                override fun onPlaybackStateChanged(state: Int) {
                    buffering = state == Player.STATE_BUFFERING
                    // Reaching the end of a track marks the current episode as finished and clears
                    // its resume position.
                    if (state == Player.STATE_ENDED) tandaiSelesaiKini()
                }
                override fun onMediaItemTransition(item: MediaItem?, reason: Int) {
                    // Items whose id is not in antrean leave episodeKini unchanged. A match
                    // switches episodeKini to the new episode and resets the shown position to 0.
                    // When the previous item played to its end, it is marked finished.
                    val id = item?.mediaId
                    val ep = antrean.firstOrNull { it.id == id }
                    if (ep != null) {
                        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) tandaiSelesaiKini() else simpanProgresKini()
                        episodeKini = ep
                        posisiMs = 0L
                    }
                }
                override fun onPlayerError(error: PlaybackException) {
                    pesan = t("Gagal memutar: ${error.errorCodeName}",
                        "Playback failed: ${error.errorCodeName}")
                }
            })
            mulaiLoop()
        }, MoreExecutors.directExecutor())
    }

    private fun mulaiLoop() {
        loopJob?.cancel()
        // Polls every 500 ms for the whole life of viewModelScope. The save counter only advances
        // while an episode is loaded.
        loopJob = viewModelScope.launch {
            var detik = 0
            while (true) {
                val c = controller
                if (c != null && episodeKini != null) {
                    posisiMs = c.currentPosition.coerceAtLeast(0L)
                    // duration is not positive while it is still unknown, so the feed's length is
                    // used instead. For example, durasiDetik 1800 gives 1,800,000 ms.
                    durasiMs = c.duration.takeIf { it > 0 } ?: (episodeKini!!.durasiDetik * 1000L)
                    detik++
                    if (detik % 5 == 0) simpanProgresKini()   // ~tiap 2.5 detik
                }
                delay(500)
            }
        }
    }

    private fun simpanProgresKini() {
        val ep = episodeKini ?: return
        val c = controller ?: return
        val pos = c.currentPosition
        // A position of 3 s or less is not stored, and any earlier saved value stays as it was.
        // Nor is the end position of a finished queue, whose resume position was just cleared.
        if (pos > 3000L && c.playbackState != Player.STATE_ENDED) {
            progres[ep.id] = pos
            store.simpanProgres(progres)
        }
    }

    private fun tandaiSelesaiKini() {
        val ep = episodeKini ?: return
        if (ep.id !in selesai) { selesai.add(ep.id); store.simpanSelesai(selesai.toSet()) }
        progres.remove(ep.id); store.simpanProgres(progres)
    }

    // ===== Langganan & feed =====

    fun semuaEpisode(): List<Episode> =
        cacheEp.values.flatten().distinctBy { it.id }.sortedByDescending { it.tanggalMs }

    /** Podcast dari episode yang sedang diputar, bila berlangganan. */
    val podcastAktif: Podcast? get() = episodeKini?.let { e -> langganan.firstOrNull { it.feed == e.feed } }

    fun episodeDari(feed: String): List<Episode> = cacheEp[feed] ?: emptyList()

    fun segarkanSemua(awal: Boolean = false) {
        // The memuat flag stops a second refresh from starting while one is still running.
        if (memuat) return
        memuat = true
        viewModelScope.launch {
            var galat = 0
            var baru = 0
            // Loops over a copy because langganan[idx] is replaced inside the loop.
            for (pod in langganan.toList()) {
                try {
                    val (info, ep) = Feed.ambilFeed(pod.feed)
                    val lama = cacheEp[pod.feed].orEmpty().map { it.id }.toSet()
                    val episodeBaru = ep.filter { it.id !in lama }
                    // Only feeds that were already cached add to the count, so a first fetch
                    // reports nothing. For example, 10 cached ids plus a fetch of 12 that includes
                    // 2 unseen ones adds 2.
                    if (cacheEp.containsKey(pod.feed)) baru += episodeBaru.size
                    cacheEp[pod.feed] = ep
                    // segarkan metadata podcast (cover/judul bisa berubah)
                    val idx = langganan.indexOfFirst { it.feed == pod.feed }
                    // The title is always replaced, but the author, cover and description keep
                    // their old values when the feed sends an empty string.
                    if (idx >= 0) langganan[idx] = pod.copy(
                        judul = info.judul,
                        penulis = info.penulis.ifEmpty { pod.penulis },
                        cover = info.cover.ifEmpty { pod.cover },
                        deskripsi = info.deskripsi.ifEmpty { pod.deskripsi }
                    )
                    // auto-unduh hanya untuk pelanggan non-baru
                    if (pod.autoUnduh && episodeBaru.isNotEmpty() && lama.isNotEmpty()) {
                        // Starts downloads for the first three new episodes in the order the feed
                        // lists them.
                        episodeBaru.take(3).forEach { unduhEpisode(it) }
                    }
                } catch (_: Exception) {
                    // A failing feed is counted and skipped, so the other feeds still refresh and
                    // its old cache stays.
                    galat++
                }
            }
            // The results are saved once, after every feed has been tried.
            store.simpanCacheEpisode(cacheEp)
            store.simpanLangganan(langganan)
            NotifEpisode.tandaiDiketahui(getApplication(), semuaEpisode().map { it.id }, cacheEp)
            prefetchCover()   // unduh cover ke cache
            memuat = false
            // When a refresh both fails somewhere and finds new episodes, the failure message
            // takes priority.
            if (!awal) pesan = when {
                galat > 0 -> t("Sebagian feed gagal dimuat", "Some feeds failed to load")
                baru > 0 -> t("$baru episode baru", "$baru new episodes")
                else -> t("Feed sudah terbaru", "Feeds are up to date")
            }
        }
    }

    /** Enqueue unduhan cover ke Coil (disk-cache). */
    private fun prefetchCover() {
        val app = getApplication<Application>()
        val loader = coil.Coil.imageLoader(app)
        // Collects subscription covers plus covers of the 60 newest episodes, keeps only addresses
        // that start with http, removes duplicates and caps the list at 80 requests.
        val covers = (langganan.map { it.cover } + semuaEpisode().take(60).map { it.cover })
            .filter { it.startsWith("http") }
            .distinct()
            .take(80)
        for (url in covers) {
            loader.enqueue(
                coil.request.ImageRequest.Builder(app)
                    .data(url)
                    .build()
            )
        }
    }

    /**
     * Inside this function the name selesai refers to the callback parameter, not the finished-id
     * list. The callback gets true only after the feed has been fetched and saved.
     */
    fun langgananBaru(feed: String, selesai: (Boolean) -> Unit = {}) {
        if (langganan.any { it.feed == feed }) {
            pesan = t("Sudah dilanggan", "Already subscribed"); selesai(false); return
        }
        viewModelScope.launch {
            try {
                val (info, ep) = Feed.ambilFeed(feed)
                // The Podcast returned from parsing the feed is stored exactly as returned.
                langganan.add(info)
                cacheEp[feed] = ep
                store.simpanLangganan(langganan)
                store.simpanCacheEpisode(cacheEp)
                NotifEpisode.tandaiDiketahui(getApplication(), ep.map { it.id }, cacheEp)
                prefetchCover()
                pesan = t("Berlangganan ${info.judul}", "Subscribed to ${info.judul}")
                selesai(true)
            } catch (e: Exception) {
                pesan = t("Gagal memuat feed: ${e.message}", "Failed to load feed: ${e.message}")
                selesai(false)
            }
        }
    }

    /**
     * Progress, finished ids and downloaded files of the removed feed's episodes are kept.
     */
    fun berhentiLangganan(pod: Podcast) {
        langganan.removeAll { it.feed == pod.feed }
        cacheEp.remove(pod.feed)
        store.simpanLangganan(langganan)
        store.simpanCacheEpisode(cacheEp)
        pesan = t("Berhenti berlangganan ${pod.judul}", "Unsubscribed from ${pod.judul}")
    }

    /**
     * Matches the subscription by feed address, so a stale Podcast instance still updates the
     * current entry.
     */
    fun aturAutoUnduh(pod: Podcast, nilai: Boolean) {
        val i = langganan.indexOfFirst { it.feed == pod.feed }
        if (i >= 0) {
            langganan[i] = langganan[i].copy(autoUnduh = nilai)
            store.simpanLangganan(langganan)
        }
    }

    // ===== Pemutaran =====

    /** Putar [ep], dengan antrean [daftarAntrean] (bila kosong: hanya episode ini). */
    fun putar(ep: Episode, daftarAntrean: List<Episode>) {
        val c = controller ?: run {
            pesan = t("Pemutar belum siap", "Player not ready yet"); return
        }
        // Saves the outgoing episode's position before the queue is replaced.
        simpanProgresKini()
        antrean = daftarAntrean.ifEmpty { listOf(ep) }
        episodeKini = ep
        val items = antrean.map { itemUntuk(it) }
        // If ep is missing from the queue, index -1 is raised to 0 and playback starts at the
        // queue's first item.
        val awal = antrean.indexOfFirst { it.id == ep.id }.coerceAtLeast(0)
        val posAwal = progres[ep.id] ?: 0L
        c.setMediaItems(items, awal, posAwal)
        c.setPlaybackSpeed(kecepatan)
        c.prepare()
        c.play()
    }

    /** Bangun MediaItem: pakai berkas unduhan lokal bila ada, jika tidak tarik daring. */
    private fun itemUntuk(ep: Episode): MediaItem {
        // A recorded download whose file no longer exists falls back to streaming ep.url.
        val file = unduhan[ep.id]?.let { store.dirUnduhan.let { dir -> java.io.File(dir, it) } }
        val uri = if (file != null && file.exists()) Uri.fromFile(file) else Uri.parse(ep.url)
        return MediaItem.Builder()
            .setMediaId(ep.id)
            .setUri(uri)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(ep.judul)
                    .setArtist(ep.podcast)
                    .setAlbumTitle(ep.podcast)
                    .setArtworkUri(ep.cover.takeIf { it.startsWith("http") }?.let { Uri.parse(it) })
                    .build()
            )
            .build()
    }

    fun toggleMain() {
        val c = controller ?: return
        // Pausing saves the position at once instead of waiting for the next poll.
        if (c.isPlaying) { c.pause(); simpanProgresKini() } else c.play()
    }

    fun lompat(deltaMs: Long) {
        val c = controller ?: return
        // A backward jump past the start is clamped to 0, so -30,000 from 10,000 seeks to 0.
        c.seekTo((c.currentPosition + deltaMs).coerceAtLeast(0L))
    }

    fun seekKe(ms: Long) { controller?.seekTo(ms.coerceAtLeast(0L)) }

    fun berikut() {
        val c = controller ?: return
        if (c.hasNextMediaItem()) c.seekToNextMediaItem()
        else pesan = t("Sudah di episode terakhir antrean", "Already at the last episode in the queue")
    }

    fun sebelum() {
        val c = controller ?: return
        // Past 3 s, pressing this restarts the current episode. Otherwise it moves to the previous
        // queue item.
        if (c.currentPosition > 3000L) c.seekTo(0L)
        else if (c.hasPreviousMediaItem()) c.seekToPreviousMediaItem()
        else pesan = t("Sudah di episode paling atas antrean", "Already at the first episode in the queue")
    }

    /**
     * Read straight from the controller on each access. It is not snapshot state, so a change here
     * alone does not trigger recomposition.
     */
    val adaBerikut: Boolean
        get() = controller?.hasNextMediaItem() == true

    /**
     * The value is stored in Store and applied to the controller, and putar applies it again for
     * every new queue.
     */
    fun aturKecepatan(v: Float) {
        kecepatan = v
        store.kecepatan = v
        controller?.setPlaybackSpeed(v)
    }

    /**
     * Any running timer is cancelled first, so passing 0 simply cancels. For example, 30 waits
     * 1,800,000 ms and then pauses.
     */
    fun aturTimerTidur(menit: Int) {
        timerTidurMenit = menit
        timerJob?.cancel()
        if (menit > 0) {
            timerJob = viewModelScope.launch {
                delay(menit * 60_000L)
                controller?.pause(); simpanProgresKini(); timerTidurMenit = 0
            }
            pesan = t("Timer tidur $menit menit", "Sleep timer $menit minutes")
        }
    }

    // ===== Selesai / unduhan / daftar =====

    fun tandaiSelesai(ep: Episode, nilai: Boolean) {
        // Marking an episode finished also drops its resume position. Unmarking it leaves progres
        // untouched.
        if (nilai) { if (ep.id !in selesai) selesai.add(ep.id); progres.remove(ep.id) }
        else selesai.remove(ep.id)
        store.simpanSelesai(selesai.toSet()); store.simpanProgres(progres)
    }

    fun unduhEpisode(ep: Episode) {
        // Ignored when the episode is already downloaded or already downloading.
        if (ep.id in unduhan || ep.id in unduhProgres) return
        unduhProgres[ep.id] = 0f
        viewModelScope.launch {
            try {
                val tujuan = store.fileUnduhan(ep)
                withContext(Dispatchers.IO) {
                    // ikuti redirect
                    var url = ep.url
                    var conn: HttpURLConnection? = null
                    // Follows at most five redirects by hand, resolving a relative Location
                    // against the current address.
                    for (percobaan in 0 until 5) {
                        conn = (java.net.URL(url).openConnection() as HttpURLConnection).apply {
                            connectTimeout = 15000; readTimeout = 60000
                            setRequestProperty("User-Agent", "RadioIbuku/2.0 (Android)")
                            instanceFollowRedirects = false
                        }
                        val code = conn.responseCode
                        if (code in 300..399) {
                            url = java.net.URL(java.net.URL(url), conn.getHeaderField("Location")).toString()
                            conn.disconnect()
                        } else break
                    }
                    val c = conn ?: throw Exception("Koneksi gagal")
                    if (c.responseCode !in 200..299) { c.disconnect(); throw Exception("HTTP ${c.responseCode}") }
                    // When the content length is unknown (-1), no fraction is published and
                    // unduhProgres stays at 0.
                    val total = c.contentLengthLong
                    // Data is written to a .part file next to the target and only moved into place
                    // after the whole stream has been copied.
                    val tmp = java.io.File(tujuan.parent, tujuan.name + ".part")
                    c.inputStream.use { input ->
                        tmp.outputStream().use { output ->
                            val buf = ByteArray(64 * 1024)
                            var baca = 0L
                            while (true) {
                                val n = input.read(buf); if (n <= 0) break
                                output.write(buf, 0, n); baca += n
                                // Each 64 KiB chunk switches to the main dispatcher, because
                                // unduhProgres is snapshot state read by the UI.
                                if (total > 0) withContext(Dispatchers.Main) {
                                    unduhProgres[ep.id] = baca.toFloat() / total
                                }
                            }
                        }
                    }
                    // If rename fails, the file is copied over the target and the temporary file
                    // is deleted.
                    if (!tmp.renameTo(tujuan)) { tmp.copyTo(tujuan, overwrite = true); tmp.delete() }
                }
                unduhan[ep.id] = tujuan.name
                store.simpanUnduhan(unduhan)
                pesan = t("Terunduh: ${ep.judul}", "Downloaded: ${ep.judul}")
            } catch (e: Exception) {
                pesan = t("Unduh gagal: ${e.message}", "Download failed: ${e.message}")
            } finally {
                // The progress entry is always removed, so the same episode can be tried again
                // after a failure.
                unduhProgres.remove(ep.id)
            }
        }
    }

    fun hapusUnduhan(ep: Episode) {
        // The file is deleted only when a stored name existed for this id.
        unduhan.remove(ep.id)?.let { java.io.File(store.dirUnduhan, it).delete() }
        store.simpanUnduhan(unduhan)
    }

    fun buatDaftar(nama: String) {
        if (nama.isBlank()) return
        // Names are compared after trimming and ignoring case, so " Pagi " counts as a duplicate
        // of "pagi".
        if (daftar.any { it.nama.equals(nama.trim(), ignoreCase = true) }) {
            pesan = t("Daftar ${nama.trim()} sudah ada", "Playlist ${nama.trim()} already exists"); return
        }
        daftar.add(DaftarPutar(nama.trim()))
        store.simpanDaftar(daftar)
    }

    fun hapusDaftar(d: DaftarPutar) { daftar.remove(d); store.simpanDaftar(daftar) }

    fun tambahKeDaftar(d: DaftarPutar, ep: Episode) {
        // The id list is first changed in place. The entry is then replaced by a copy, so the
        // snapshot list registers a change and observers recompose.
        if (ep.id !in d.episodeIds) {
            d.episodeIds.add(ep.id)
            val i = daftar.indexOf(d)
            if (i >= 0) daftar[i] = d.copy(episodeIds = d.episodeIds.toMutableList())
            store.simpanDaftar(daftar)
            pesan = t("Ditambah ke ${d.nama}", "Added to ${d.nama}")
        } else pesan = t("Sudah ada di ${d.nama}", "Already in ${d.nama}")
    }

    /**
     * Scans every cached feed on each call, so ids from unsubscribed feeds return null.
     */
    fun episodeById(id: String): Episode? = semuaEpisode().firstOrNull { it.id == id }

    // ===== Pengaturan =====
    fun aturBahasa(v: String) { bahasa = v; store.bahasa = v; Bahasa.inggris = v == "en" }
    fun aturTema(v: String) { tema = v; store.tema = v }
    fun aturPalet(v: Int) { palet = v; store.palet = v }

    /**
     * Sinkronkan tema, palet, dan bahasa dari Activity.
     */
    fun sinkronTampilan(temaBaru: String, paletBaru: Int, inggris: Boolean) {
        // Each setter runs only when its value differs, which avoids rewriting unchanged values to
        // Store.
        if (tema != temaBaru) aturTema(temaBaru)
        if (palet != paletBaru) aturPalet(paletBaru)
        val bhsBaru = if (inggris) "en" else "id"
        // Even when the language code already matches, the Bahasa.inggris flag is still reset from
        // the argument.
        if (bahasa != bhsBaru) aturBahasa(bhsBaru)
        else Bahasa.inggris = inggris
    }

    fun aturNotifEpisode(v: Boolean) {
        notifEpisode = v
        // Updates both the Compose flag and NotifEpisode's own setting.
        NotifEpisode.setAktif(getApplication(), v)
    }

    override fun onCleared() {
        // The last position is saved before the controller is released, because saving needs
        // controller.currentPosition.
        simpanProgresKini()
        controller?.release()
        super.onCleared()
    }
}
