/*
 * Groups five Compose colors that together make up one reading theme.
 */
package id.web.ibuku.reader

import androidx.compose.ui.graphics.Color

data class BookTheme(val bg: Color, val fg: Color, val muted: Color, val surface: Color, val line: Color)
