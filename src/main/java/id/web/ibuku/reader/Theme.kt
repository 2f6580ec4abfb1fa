/*
 * Builds the reader's Material 3 theme from a light/dark choice and one entry of a fixed palette
 * list. ReaderTheme picks the mode and clamps the palette index. Only the primary and secondary
 * color roles take the palette's colors; background, surface and outline colors are fixed per
 * mode. Shapes and typography are the same in both modes.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds eight named palettes, so the valid indexes are 0 to 7. Each entry gives a name and five
 * colors. Dark mode reads accent, ink and soft. Light mode reads accentTerang and softTerang.
 * Adding an entry widens the clamp in ReaderTheme automatically.
 */
val PALET = listOf(
    Palet("Warm Teal", Color(0xFF8FD0C5), Color(0xFF0B2420), Color(0xFF1E3A36), Color(0xFF0B6E63), Color(0xFFD8EDE8)),
    Palet("Amber", Color(0xFFF2B705), Color(0xFF2A1E00), Color(0xFF3D2F05), Color(0xFF9A6206), Color(0xFFF7E8BD)),
    Palet("Coral", Color(0xFFFFB59D), Color(0xFF3A1408), Color(0xFF40231A), Color(0xFFB23C17), Color(0xFFFBE3D8)),
    Palet("Lavender", Color(0xFFCDBDFF), Color(0xFF21124D), Color(0xFF2D2450), Color(0xFF6247C5), Color(0xFFE6DEFC)),
    Palet("Sky", Color(0xFF9FD0FF), Color(0xFF08283F), Color(0xFF1C3347), Color(0xFF0B5FA5), Color(0xFFDBEAFE)),
    Palet("Mint", Color(0xFFA6E8B0), Color(0xFF0C2B12), Color(0xFF1E3A24), Color(0xFF1E7A34), Color(0xFFDCF2DF)),
    Palet("Rose", Color(0xFFFFB0C8), Color(0xFF3D0F20), Color(0xFF40222E), Color(0xFFB81F52), Color(0xFFFBDFE9)),
    Palet("Peach", Color(0xFFFFD29D), Color(0xFF38200A), Color(0xFF3F2F1C), Color(0xFF9A5B13), Color(0xFFF7E7CF)),
)

@Composable
fun ReaderTheme(tema: String, paletIndex: Int, content: @Composable () -> Unit) {
    // "gelap" forces dark and "terang" forces light. Any other value follows the system setting,
    // which is re-read on recomposition when it changes.
    val gelap = when (tema) { "gelap" -> true; "terang" -> false; else -> isSystemInDarkTheme() }
    // Clamping keeps a stale or corrupt stored index from throwing. For example, -1 becomes 0 and
    // 12 becomes 7.
    val palet = PALET[paletIndex.coerceIn(0, PALET.lastIndex)]
    // In dark mode, primary and secondary share accent, and their containers share soft, with ink
    // as the text on them. Light mode mirrors this with the Terang colors and uses white text on
    // primary.
    MaterialTheme(
        colorScheme = if (gelap) darkColorScheme(
            primary = palet.accent, onPrimary = palet.ink,
            primaryContainer = palet.soft, onPrimaryContainer = palet.accent,
            secondary = palet.accent, onSecondary = palet.ink,
            secondaryContainer = palet.soft, onSecondaryContainer = palet.accent,
            background = Color(0xFF101014), onBackground = Color(0xFFF2F0EA),
            surface = Color(0xFF1C1C22), onSurface = Color(0xFFF2F0EA),
            surfaceVariant = Color(0xFF26262F), onSurfaceVariant = Color(0xFFA7A3B8),
            outline = Color(0xFF33333F), outlineVariant = Color(0xFF33333F),
        ) else lightColorScheme(
            primary = palet.accentTerang, onPrimary = Color.White,
            primaryContainer = palet.softTerang, onPrimaryContainer = palet.accentTerang,
            secondary = palet.accentTerang, onSecondary = Color.White,
            secondaryContainer = palet.softTerang, onSecondaryContainer = palet.accentTerang,
            background = Color(0xFFF6F1E7), onBackground = Color(0xFF241A10),
            surface = Color(0xFFFFFDF7), onSurface = Color(0xFF241A10),
            surfaceVariant = Color(0xFFECE3D2), onSurfaceVariant = Color(0xFF6F6152),
            outline = Color(0xFFDED1BA), outlineVariant = Color(0xFFDED1BA),
        ),
        shapes = Shapes(
            extraSmall = RoundedCornerShape(8.dp),
            small = RoundedCornerShape(16.dp),
            medium = RoundedCornerShape(26.dp),
            large = RoundedCornerShape(28.dp),
            extraLarge = RoundedCornerShape(30.dp),
        ),
        typography = Typography(
            headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold),
            titleLarge = TextStyle(fontSize = 21.sp, fontWeight = FontWeight.Bold),
            titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
            bodyMedium = TextStyle(fontSize = 14.sp),
            bodySmall = TextStyle(fontSize = 12.5.sp),
            labelSmall = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp),
        ),
        content = content,
    )
}
