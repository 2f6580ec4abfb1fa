/*
 * Handles the periodic alarm and the boot broadcast. It schedules the next alarm first, so the
 * cycle continues even when a check fails, and after boot it does nothing else.
 */
package id.web.ibuku.reader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Menerima alarm pengecekan pengumuman, atau setelah boot. */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val ctx = context.applicationContext
        PushServer.jadwalkan(ctx)                 // alarm berikutnya
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) return  // boot: cukup jadwalkan
        // goAsync keeps the broadcast alive until finish runs in finally. Each app has its own
        // try, so an error in one app does not skip the remaining apps this round.
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                for (app in PushServer.APLIKASI) try { PushServer.cek(ctx, app) }
                catch (e: Exception) { /* jaringan gagal — alarm berikutnya mencoba lagi */ }
            } finally { pending.finish() }
        }
    }
}
