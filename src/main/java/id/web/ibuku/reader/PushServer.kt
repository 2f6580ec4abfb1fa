/*
 * Polls an endpoint for each name in APLIKASI, passing the last id already handled, and shows new
 * announcements as notifications. jadwalkan sets a one-shot alarm 15 minutes ahead that fires
 * PushReceiver, which reschedules and calls cek, so each alarm must set the next one. The last id
 * for each app is kept in SharedPreferences under "id-terakhir-<app>", where cek reads and
 * advances it. tampilkan then builds the channel, the tap action and the notification for each
 * chosen message.
 */
package id.web.ibuku.reader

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
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object PushServer {

    private const val CHANNEL = "pengumuman-ibuku"
    private const val PREFS = "push-server"
    private const val INTERVAL_MS = 15 * 60 * 1000L   // 15 menit
    /**
     * The request code is fixed and the broadcast intent is always the same, so every jadwalkan
     * call yields a matching PendingIntent. The new alarm therefore replaces the pending one
     * instead of adding another.
     */
    private const val REQ = 7002

    internal val APLIKASI = listOf("perpus", "radio")

    private fun urlNotif(app: String, sejak: Long) =
        "https://push.bacaan.example/notif?app=$app&sejak=$sejak"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Each app has its own try here, so one failing app does not stop the others from being
     * checked.
     */
    fun siapkan(ctx: Context) {
        jadwalkan(ctx)
        // cek langsung sekali, di luar thread UI.
        CoroutineScope(Dispatchers.IO).launch {
            for (app in APLIKASI) {
                try { cek(ctx, app) } catch (e: Exception) { }
            }
        }
    }

    fun jadwalkan(ctx: Context) {
        val alarm = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarm.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + INTERVAL_MS,
            pendingIntent(ctx),
        )
    }

    private fun pendingIntent(ctx: Context): PendingIntent {
        val intent = Intent(ctx, PushReceiver::class.java)
        return PendingIntent.getBroadcast(
            ctx, REQ, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /** Ambil pengumuman baru sejak id terakhir terkirim, lalu tampilkan notifikasinya.
     *  Dipanggil dari [PushReceiver] dan dari [siapkan]. */
    @Throws(IOException::class, JSONException::class)
    fun cek(ctx: Context, app: String) {
        val p = prefs(ctx)
        val kunci = "id-terakhir-$app"
        // A value of 0 means this app has never been checked, which selects the first-run branch
        // below.
        val idTerakhir = p.getLong(kunci, 0L)
        val conn = (URL(urlNotif(app, idTerakhir)).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 10_000
        }
        val teks = try {
            // A non-200 response returns without touching the stored id. The finally block still
            // disconnects, both on this return and after reading.
            if (conn.responseCode != 200) return
            conn.inputStream.bufferedReader().readText()
        } finally { conn.disconnect() }

        // Malformed JSON throws to the caller. A missing or empty "pesan" array returns with
        // nothing stored.
        val json = JSONObject(teks)
        val semua = json.optJSONArray("pesan") ?: return
        if (semua.length() == 0) return

        // catat id terbesar agar notifikasi tidak terkirim ulang.
        var maxId = idTerakhir
        val baru = mutableListOf<JSONObject>()
        for (i in 0 until semua.length()) {
            val m = semua.optJSONObject(i) ?: continue
            // A missing id reads as 0. Every object is kept in baru, not only those newer than
            // idTerakhir.
            val mid = m.optLong("id")
            if (mid > maxId) maxId = mid
            baru.add(m)
        }

        // Pengecekan pertama per aplikasi hanya menampilkan pengumuman terakhir yang
        // berusia kurang dari seminggu.
        val tampil = if (idTerakhir == 0L) {
            // Here the id is compared with the current time in milliseconds. 7L*24*60*60*1000 =
            // 604,800,000 ms, so a first check shows only the newest message from the last seven
            // days, or none at all.
            baru.filter { System.currentTimeMillis() - it.optLong("id") < 7L * 24 * 60 * 60 * 1000 }
                .takeLast(1)
        } else {
            // Earlier messages in the batch are not shown but still count toward maxId.
            baru.takeLast(3)   // paling banyak tiga pengumuman terakhir
        }
        // The id is saved before anything is displayed, so a failure while showing a message does
        // not repeat it on the next check.
        p.edit().putLong(kunci, maxId).apply()
        for (m in tampil) tampilkan(ctx, app, m)
    }

    private fun tampilkan(ctx: Context, app: String, m: JSONObject) {
        // patuhi izin: kalau notifikasi dimatikan di pengaturan sistem, jangan
        // tampilkan apa-apa sama sekali.
        if (!NotificationManagerCompat.from(ctx).areNotificationsEnabled()) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(
                    NotificationChannel(CHANNEL, "Pengumuman iBuku", NotificationManager.IMPORTANCE_DEFAULT)
                        .apply { description = "Pengumuman dari iBuku (buku baru, fitur, dan kabar lain)" }
                )
            }
        }

        // hanya URL https:// yang dibuka di luar aplikasi; selain itu, buka aplikasi saja.
        val urlNotif = m.optString("url")
        val hostNotif = if (urlNotif.startsWith("https://")) Uri.parse(urlNotif).host else null
        val urlRadio = app == "radio" || hostNotif == "radio.bacaan.example"
        // The order of these cases matters. Quotes come first but exclude radio messages, then
        // radio. Same-site or non-https links open MainActivity, and only the remaining https
        // links open externally.
        val intent = when {
            // Notifikasi kutipan membuka layar kutipan di dalam aplikasi.
            !urlRadio && (urlNotif.contains("kutipan-harian") ||
                m.optString("judul").contains("kutipan", ignoreCase = true)) -> {
                Intent(ctx, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("tampil-kutipan", true)
                    data = Uri.parse("ibuku://kutipan")
                }
            }
            // Notifikasi radio membuka tab podcast di dalam aplikasi, bukan browser.
            urlRadio -> {
                Intent(ctx, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("buka-tab", 2)
                    data = Uri.parse("ibuku://podcast")
                }
            }
            hostNotif == "bacaan.example" || !urlNotif.startsWith("https://") ->
                Intent(ctx, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            else ->
                Intent(Intent.ACTION_VIEW, Uri.parse(urlNotif))
        }
        // The request code and the notification id both come from the id modulo 100000, so 1234567
        // gives 34567. Two messages whose ids share their last five digits therefore replace each
        // other's notification and tap intent.
        val pi = PendingIntent.getActivity(
            ctx, (m.optLong("id") % 100000).toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notif = NotificationCompat.Builder(ctx, CHANNEL)
            .setSmallIcon(if (app == "radio") R.drawable.ic_notif else R.drawable.ic_fa_book_open)
            .setContentTitle(m.optString("judul"))
            .setContentText(m.optString("isi"))
            .setStyle(NotificationCompat.BigTextStyle().bigText(m.optString("isi")))
            .setContentIntent(pi)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        try {
            // If posting is refused with a SecurityException, the message is dropped silently, and
            // its id is already stored.
            NotificationManagerCompat.from(ctx).notify((m.optLong("id") % 100000).toInt(), notif)
        } catch (e: SecurityException) { }
    }
}
