package id.web.ibuku.reader

import androidx.compose.ui.graphics.Color

/**
 * Palet warna bernama: aksen, tinta dan warna lembut, beserta varian
 * aksen dan lembut untuk tema terang.
 */
data class Palet(
    val nama: String,
    val accent: Color, val ink: Color, val soft: Color,
    val accentTerang: Color, val softTerang: Color)
