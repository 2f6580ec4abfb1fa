/*
 * Watches subscribed podcast feeds and posts one summary notification when episodes appear that
 * have not been seen before. State lives in a private SharedPreferences file: an enabled flag, a
 * "seeded" flag and a JSON list of known episode ids. Seeding marks the episodes already present
 * as known, so the first check does not flood the user with notifications. `jadwalkan` sets a
 * single alarm one hour ahead, not a repeating one, so another check only happens if `jadwalkan`
 * is called again. `cek` fetches every feed, collects ids missing from the known list, saves the
 * list and the episode cache, then calls `tampilkan`.
 */
package id.web.ibuku.reader.podcast

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import id.web.ibuku.reader.MainActivity
import id.web.ibuku.reader.R
import org.json.JSONArray

/**
 * Notifikasi episode baru podcast langganan. Alarm dijadwalkan satu jam ke
 * depan untuk mengecek feed; aksi notifikasi membuka tab Podcast.
 */
object NotifEpisode {
    private const val PREFS = "notif-episode"
    private const val KEY_AKTIF = "aktif"
    private const val KEY_SEED = "sudah-seed"
    private const val KEY_DIKETAHUI = "diketahui"
    private const val CHANNEL = "episode-baru"
    /**
     * The fixed id means each new notification replaces the previous one instead of stacking.
     */
    private const val NOTIF_ID = 8001
    private const val REQ = 8001

    /** Jeda antar-pengecekan: satu jam. */
    private const val INTERVAL_MS = 60L * 60L * 1000L

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Monitoring is on by default until it is explicitly switched off.
     */
    fun aktif(ctx: Context): Boolean = prefs(ctx).getBoolean(KEY_AKTIF, true)

    /** Nyalakan pantauan: isi daftar awal dari cache (tanpa membanjiri
     *  notifikasi), lalu jadwalkan alarm. Matikan: batalkan alarm. */
    fun setAktif(ctx: Context, aktif: Boolean) {
        // The flag is written first because `jadwalkan` checks it through `aktif`; `apply()`
        // updates the in-memory value at once.
        prefs(ctx).edit().putBoolean(KEY_AKTIF, aktif).apply()
        if (aktif) {
            seedDariCache(ctx)
            jadwalkan(ctx)
        } else {
            batalkan(ctx)
        }
    }

    /** Pastikan daftar awal sudah terisi dan alarm terjadwal
     *  (jadwalkan sendiri memeriksa apakah pantauan aktif). */
    fun siapkan(ctx: Context) {
        seedDariCache(ctx)
        jadwalkan(ctx)
    }

    /**
     * Isi daftar "sudah diketahui" dari isi cache siaran yang ada, supaya episode
     * yang sudah ada di HP tidak memicu notifikasi. Hanya berjalan sekali
     * (ditandai KEY_SEED).
     */
    private fun seedDariCache(ctx: Context) {
        val p = prefs(ctx)
        // Seeding runs only until the flag is set once, either here, in `tandaiDiketahui` or in
        // `cek`.
        if (p.getBoolean(KEY_SEED, false)) return
        val cache = Store(ctx).muatCacheEpisode()
        // With an empty cache the flag stays false, so the first successful `cek` records every
        // fetched id without notifying.
        if (cache.isEmpty()) return     // belum ada yang ter-cache: seed saat cek pertama
        // This replaces the known list entirely with the ids of every episode in the cache, across
        // all feeds.
        simpanDiketahui(ctx, cache.values.flatten().map { it.id }, cache)
        p.edit().putBoolean(KEY_SEED, true).apply()
    }

    /** Tandai beberapa GUID sebagai sudah diketahui, biar episodenya tidak
     *  dianggap "baru" saat pengecekan nanti. [cache] adalah cache episode yang baru disimpan. */
    fun tandaiDiketahui(ctx: Context, ids: Collection<String>, cache: Map<String, List<Episode>>) {
        if (ids.isEmpty()) return
        // `distinct()` keeps first occurrences, so older ids stay in front and new ones go to the
        // end. `takeLast` later drops the oldest ids first, except those still in the cache.
        simpanDiketahui(ctx, (muatDiketahui(ctx) + ids).distinct(), cache)
        prefs(ctx).edit().putBoolean(KEY_SEED, true).apply()
    }

    private fun muatDiketahui(ctx: Context): List<String> {
        // A missing or unparsable value gives an empty list, and empty strings are dropped.
        val json = prefs(ctx).getString(KEY_DIKETAHUI, null) ?: return emptyList()
        return try {
            val a = JSONArray(json)
            (0 until a.length()).map { a.optString(it) }.filter { it.isNotEmpty() }
        } catch (_: Exception) { emptyList() }
    }

    private fun simpanDiketahui(ctx: Context, ids: List<String>, cache: Map<String, List<Episode>>) {
        // Batasi agar tidak membengkak selamanya; 1.000 episode terakhir cukup, ditambah
        // episode yang masih ada di cache siaran, supaya tak dilaporkan baru lagi.
        val diCache = cache.values.flatten().map { it.id }.toSet()
        val akhir = ids.takeLast(1000).toSet()
        val terbatas = ids.filter { it in akhir || it in diCache }
        prefs(ctx).edit().putString(KEY_DIKETAHUI, JSONArray(terbatas).toString()).apply()
    }

    /**
     * The same request code and intent are used each time, so `jadwalkan` and `batalkan` refer to
     * the same PendingIntent and cancelling matches the scheduled alarm.
     */
    private fun pendingIntent(ctx: Context): PendingIntent = PendingIntent.getBroadcast(
        ctx, REQ, Intent(ctx, NotifEpisodeReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    fun jadwalkan(ctx: Context) {
        if (!aktif(ctx)) return
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Alarm tak tepat (tak perlu izin khusus); setAndAllowWhileIdle tetap
        // bisa berjalan saat perangkat dalam mode Doze.
        am.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + INTERVAL_MS,
            pendingIntent(ctx)
        )
    }

    fun batalkan(ctx: Context) {
        val am = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent(ctx))
    }

    /**
     * Cek pembaharuan semua langganan, lalu tampilkan notifikasi untuk episode yang
     * belum pernah muncul sebelumnya. Episode yang ditemukan langsung memperbarui
     * cache siaran, jadi saat podcast dibuka nanti episode baru itu tayang tanpa
     * perlu menunggu ambil ulang.
     */
    suspend fun cek(ctx: Context) {
        if (!aktif(ctx)) return
        val store = Store(ctx)
        val langganan = store.muatLangganan()
        if (langganan.isEmpty()) return
        val p = prefs(ctx)
        // This is read once before the loop, so either every feed in this run notifies or none
        // does.
        val sudahSeed = p.getBoolean(KEY_SEED, false)
        val diketahui = muatDiketahui(ctx).toMutableSet()
        val baru = mutableListOf<Episode>()
        val cache = store.muatCacheEpisode().toMutableMap()
        var ada = false

        for (podcast in langganan) {
            try {
                val (_, eps) = Feed.ambilFeed(podcast.feed)
                ada = true
                // Belum di-seed: semua yang ada sekarang cukup dicatat sebagai
                // sudah diketahui, tanpa notifikasi.
                if (sudahSeed) {
                    // Only ids absent from the known set count as new. Because the set grows as
                    // feeds are processed, an id shared by two feeds is reported once.
                    baru.addAll(eps.filter { it.id !in diketahui })
                }
                // Ids are recorded even before seeding, which is how an unseeded run becomes the
                // baseline.
                diketahui.addAll(eps.map { it.id })
                // Sisipkan ke cache siaran agar saat podcast dibuka sudah ada.
                cache[podcast.feed] = eps
            } catch (_: Exception) {
                // Satu feed gagal tak menggagalkan yang lain; lewati.
            }
        }

        // If every feed failed, the seed flag stays unset and neither the known list nor the cache
        // is touched.
        if (!ada) return    // semua feed gagal dijangkau: jangan catat apa pun

        simpanDiketahui(ctx, diketahui.toList(), cache)
        if (!sudahSeed) p.edit().putBoolean(KEY_SEED, true).apply()
        store.simpanCacheEpisode(cache)

        // The newest episodes come first, so `baru[0]` in `tampilkan` is the latest release.
        if (baru.isNotEmpty()) tampilkan(ctx, baru.sortedByDescending { it.tanggalMs }, store.bahasa == "en")
    }

    private fun tampilkan(ctx: Context, baru: List<Episode>, inggris: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel's name and description are fixed in whatever language is active when it
            // is first created. A later language change does not rename it.
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(
                    NotificationChannel(
                        CHANNEL,
                        if (inggris) "New episodes" else "Episode Baru",
                        NotificationManager.IMPORTANCE_DEFAULT
                    ).apply {
                        description = if (inggris) "Notification when a subscribed podcast releases a new episode"
                            else "Notifikasi saat podcast langganan merilis episode baru"
                    }
                )
            }
        }

        // Ketuk notifikasi: buka MainActivity langsung di tab Podcast (indeks 2).
        val buka = Intent(ctx, MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("buka-tab", 2)
            .setData(Uri.parse("ibuku://podcast"))
        // FLAG_UPDATE_CURRENT with the same request code refreshes the extras on any existing tap
        // intent.
        val intentBuka = PendingIntent.getActivity(
            ctx, REQ, buka, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // One episode gives a title such as "New episode — <podcast>", and several give "3 new
        // episodes".
        val judul = if (baru.size == 1) {
            if (inggris) "New episode — ${baru[0].podcast}" else "Episode baru — ${baru[0].podcast}"
        } else if (inggris) "${baru.size} new episodes" else "${baru.size} episode baru"

        val notif = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(R.drawable.ic_notif)
            .setContentTitle(judul)
            .setContentIntent(intentBuka)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        if (baru.size == 1) {
            notif.setContentText(baru[0].judul)
                .setStyle(NotificationCompat.BigTextStyle().bigText(baru[0].judul))
        } else {
            val gaya = NotificationCompat.InboxStyle()
            baru.take(5).forEach { gaya.addLine("${it.podcast}: ${it.judul}") }
            // With 8 new episodes, five lines are listed and the summary reads "+3 more".
            if (baru.size > 5) gaya.setSummaryText(if (inggris) "+${baru.size - 5} more" else "+${baru.size - 5} lainnya")
            notif.setContentText(baru[0].judul).setStyle(gaya)
        }

        try {
            // Since the id is always NOTIF_ID, this replaces any notification still showing from
            // an earlier check.
            NotificationManagerCompat.from(ctx).notify(NOTIF_ID, notif.build())
        } catch (_: SecurityException) {
            // Izin POST_NOTIFICATIONS ditolak: diamkan saja.
        }
    }
}
