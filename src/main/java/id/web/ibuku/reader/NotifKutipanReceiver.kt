/*
 * Runs when the daily alarm fires: if still switched on, it posts today's quote and then arms the
 * next morning's alarm; when off, it returns and the chain stops.
 */
package id.web.ibuku.reader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Penerima alarm harian: bila masih aktif, tampilkan kutipan lalu
 * pasang alarm untuk pagi berikutnya (lihat [NotifKutipan.jadwalkan]).
 */
class NotifKutipanReceiver : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
        if (!NotifKutipan.aktif(ctx)) return
        NotifKutipan.tampilkan(ctx)
        NotifKutipan.jadwalkan(ctx)
    }
}
