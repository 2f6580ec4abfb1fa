/*
 * Runs when the episode alarm fires: checks the subscribed feeds for episodes not seen before
 * (NotifEpisode.cek posts one summary) and arms the next check.
 */
package id.web.ibuku.reader.podcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotifEpisodeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val ctx = context.applicationContext
        NotifEpisode.jadwalkan(ctx)
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try { NotifEpisode.cek(ctx) } catch (e: Exception) { } finally { pending.finish() }
        }
    }
}
