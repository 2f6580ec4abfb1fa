/*
 * Builds the app's Material 3 theme from a mode string and a palette index, choosing one of eight
 * accent palettes. Each palette entry holds light and dark accent colours plus matching container
 * colours. Background, surface and outline colours are fixed per mode, so only the accent roles
 * change with the palette. The same light or dark decision also sets the system bar icon style.
 */
package id.web.ibuku.reader.podcast

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat

/** 8 palet warna: nama, terang, gelap, wadah terang, wadah gelap. */
val PALET = listOf(
    Palet("Warm Teal",  Color(0xFF0B6E63), Color(0xFF8FD0C5), Color(0xFFD8EDE8), Color(0xFF1E3A36)),
    Palet("Amber",      Color(0xFF9A6206), Color(0xFFF2B705), Color(0xFFF7E8BD), Color(0xFF3D2F05)),
    Palet("Coral",      Color(0xFFB23C17), Color(0xFFFFB59D), Color(0xFFFBE3D8), Color(0xFF40231A)),
    Palet("Lavender",   Color(0xFF6247C5), Color(0xFFCDBDFF), Color(0xFFE6DEFC), Color(0xFF2D2450)),
    Palet("Sky",        Color(0xFF0B5FA5), Color(0xFF9FD0FF), Color(0xFFDBEAFE), Color(0xFF1C3347)),
    Palet("Mint",       Color(0xFF1E7A34), Color(0xFFA6E8B0), Color(0xFFDCF2DF), Color(0xFF1E3A24)),
    Palet("Rose",       Color(0xFFB81F52), Color(0xFFFFB0C8), Color(0xFFFBDCE6), Color(0xFF40202E)),
    Palet("Peach",      Color(0xFF9A5B13), Color(0xFFFFD29D), Color(0xFFF7E7CF), Color(0xFF3F2F1C)),
)

/**
 * Chooses dark or light, picks a palette, builds the colour scheme, updates the system bars, and
 * then wraps content in MaterialTheme.
 */
@Composable
fun RadioTheme(tema: String, palet: Int, content: @Composable () -> Unit) {
    // "gelap" forces dark and "terang" forces light; any other value, such as the stored default
    // "sistem", follows the device setting.
    val gelap = when (tema) { "gelap" -> true; "terang" -> false; else -> isSystemInDarkTheme() }
    // Out-of-range indexes are clamped: 12 gives index 7 (Peach) and -1 gives index 0 (Warm Teal).
    val p = PALET[palet.coerceIn(0, PALET.lastIndex)]
    // In dark mode the palette's light-toned colour is primary and the dark container is
    // primaryContainer; light mode uses the opposite pair.
    val warna = if (gelap) darkColorScheme(
        primary = p.gelap, onPrimary = Color(0xFF0B1F1C),
        primaryContainer = p.wadahGelap, onPrimaryContainer = p.gelap,
        secondary = p.gelap,
        background = Color(0xFF101014), onBackground = Color(0xFFF2EFE9),
        surface = Color(0xFF17171C), onSurface = Color(0xFFF2EFE9),
        surfaceVariant = Color(0xFF232329), onSurfaceVariant = Color(0xFFB9B4AA),
        outline = Color(0xFF3A3A42),
    ) else lightColorScheme(
        primary = p.terang, onPrimary = Color.White,
        primaryContainer = p.wadahTerang, onPrimaryContainer = p.terang,
        secondary = p.terang,
        background = Color(0xFFF6F1E7), onBackground = Color(0xFF1D1A14),
        surface = Color(0xFFFFFCF4), onSurface = Color(0xFF1D1A14),
        surfaceVariant = Color(0xFFEFE7D8), onSurfaceVariant = Color(0xFF6B6355),
        outline = Color(0xFFD8CDB8),
    )

    val view = LocalView.current
    // Skipped in edit mode, where the view's context may not be an Activity.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar style follows any change
        // to gelap.
        SideEffect {
            // This cast throws if the view's context is not an Activity.
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, view).apply {
                // Light-appearance bars get dark icons, so they are turned on only for the light
                // theme.
                isAppearanceLightStatusBars = !gelap
                isAppearanceLightNavigationBars = !gelap
            }
        }
    }
    // Styles not listed here keep the Typography defaults.
    MaterialTheme(
        colorScheme = warna,
        typography = Typography(
            headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold),
            titleLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
            titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
            bodyMedium = TextStyle(fontSize = 14.sp),
            bodySmall = TextStyle(fontSize = 12.5.sp),
            labelSmall = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp),
        ),
        content = content,
    )
}
