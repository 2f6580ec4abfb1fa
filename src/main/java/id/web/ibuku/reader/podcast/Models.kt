/*
 * Turns raw numbers into display strings and derives a short id from a text's SHA-256 hash. Each
 * formatter returns an empty string when its input is zero or negative. The size and date
 * formatters choose their separator and month names from `Bahasa.inggris`.
 */
package id.web.ibuku.reader.podcast

import java.security.MessageDigest
import java.util.Calendar

/** Cover bawaan. */
const val COVER_BAWAAN =
    "https://radio.example/cover-bawaan.jpg"

/** Feed bawaan. */
const val FEED_BAWAAN = "https://radio.example/feed.xml"

/** Identitas stabil dari sebuah teks: 24 heksa pertama dari hash SHA-256-nya. */
fun hashId(s: String): String =
    MessageDigest.getInstance("SHA-256")
        .digest(s.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
        .take(24)

/** "2:05:09" untuk ≥1 jam, "5:09" untuk di bawahnya. 0 ditampilkan sebagai kosong. */
fun formatDurasi(detik: Long): String {
    // Zero or negative input gives an empty string rather than "0:00".
    if (detik <= 0) return ""
    val jam = detik / 3600
    val mnt = (detik % 3600) / 60
    val dt = detik % 60
    // Worked example: 7509 s gives jam = 2, mnt = 309 / 60 = 5 and dt = 9, so the result is
    // "2:05:09". Without hours, 309 s gives "5:09".
    return if (jam > 0) "%d:%02d:%02d".format(jam, mnt, dt)
    else "%d:%02d".format(mnt, dt)
}

/** Durasi untuk ditampilkan di kartu: "45 mnt", "1 jam 15 mnt", dst. */
fun formatMenit(detik: Long): String = when {
    detik <= 0 -> ""
    // Under an hour the minutes round up: 61 s gives (61 + 59) / 60 = 2, and 3599 s gives 60. From
    // an hour upward both parts round down: 4500 s gives 1 hour and 15 minutes.
    detik < 3600 -> "${(detik + 59) / 60} ${t("mnt", "min")}"
    else -> "${detik / 3600} ${t("jam", "h")} ${(detik % 3600) / 60} ${t("mnt", "min")}"
}

/** Ukuran file untuk ditampilkan di kartu: "123 KB", "57,0 MB", dst.
 *  Angka di bawah 1 MB dibulatkan ke bawah ke KB, di atasnya ke MB dengan satu desimal.
 *  Pemisah desimal mengikuti bahasa aktif (Inggris 57.0 MB, Indonesia 57,0 MB). */
fun formatUkuran(byte: Long): String = when {
    byte <= 0 -> ""
    // Anything up to 1048575 bytes is shown in whole KB, rounded down; that top value gives "1023
    // KB".
    byte < 1024L * 1024L -> "${byte / 1024} KB"
    else -> {
        val s = "%.1f MB".format(byte.toDouble() / (1024.0 * 1024.0))
        // Every '.' in the formatted text becomes ',' unless `Bahasa.inggris` is true.
        if (Bahasa.inggris) s else s.replace('.', ',')
    }
}

/**
 * These arrays are indexed by `Calendar.MONTH`, which is zero-based, so both must keep 12 entries
 * in calendar order.
 */
private val BULAN = arrayOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")
private val BULAN_EN = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

/** Tanggal singkat: "18 Mei 2026", nama bulan mengikuti bahasa aktif. */
fun formatTanggal(ms: Long): String {
    if (ms <= 0) return ""
    // `Calendar.getInstance()` uses the device's default time zone, so the day shown can differ
    // from the UTC date.
    val cal = Calendar.getInstance().apply { timeInMillis = ms }
    val bulan = if (Bahasa.inggris) BULAN_EN else BULAN
    return "${cal.get(Calendar.DAY_OF_MONTH)} ${bulan[cal.get(Calendar.MONTH)]} ${cal.get(Calendar.YEAR)}"
}
