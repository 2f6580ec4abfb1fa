/*
 * The Media3 session service that RadioViewModel's MediaController binds to: one ExoPlayer with
 * audio focus, in one MediaSession, released when the service is destroyed.
 */
package id.web.ibuku.reader.podcast

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

class PlaybackService : MediaSessionService() {
    private var sesi: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(), true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        sesi = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = sesi

    override fun onDestroy() {
        sesi?.run { release(); player.release() }
        sesi = null
        super.onDestroy()
    }
}
