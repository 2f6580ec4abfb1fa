/*
 * On start it sets up PDFBox resources, then schedules the quote reminder, podcast episode
 * notifications and server announcements. It also acts as Coil's ImageLoader factory.
 */
package id.web.ibuku.reader

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import id.web.ibuku.reader.podcast.NotifEpisode
import kotlin.io.resolve

class ReaderApp : Application(), ImageLoaderFactory {
    override fun onCreate() {
        super.onCreate()
        // This uses the application context, which outlives every activity.
        PDFBoxResourceLoader.init(applicationContext)
        // jadwalkan pengingat kutipan harian
        NotifKutipan.jadwalkan(this)
        // siapkan notifikasi episode podcast
        NotifEpisode.siapkan(this)
        // siapkan notifikasi pengumuman dari server
        PushServer.siapkan(this)
    }

    // Cache artwork: memori 20%, disk 64 MB di subdirektori "artwork" dari cacheDir.
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .memoryCache { MemoryCache.Builder(this).maxSizePercent(0.2).build() }
        .diskCache {
            // 64L * 1024 * 1024 = 67,108,864 bytes.
            DiskCache.Builder()
                .directory(cacheDir.resolve("artwork"))
                .maxSizeBytes(64L * 1024 * 1024)
                .build()
        }
        .build()
}
