/*
 * Keeps the podcast player's UI language as Compose state, so text built with t() updates on
 * recomposition when the flag flips.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

// Bahasa UI pemutar podcast: ID (bawaan) / EN.
object Bahasa {
    var inggris by mutableStateOf(false)
}

// Pilih teks sesuai bahasa: panggil t("ID","EN").
fun t(id: String, en: String): String = if (Bahasa.inggris) en else id
