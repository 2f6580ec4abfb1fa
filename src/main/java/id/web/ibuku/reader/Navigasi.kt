/*
 * The bottom bar's icons and labels by tab index: Rak, Jelajahi, Podcast, Statistik, Atur.
 */
package id.web.ibuku.reader

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp

private val IKON_NAV = listOf(Ikon.Book, Ikon.Compass, Ikon.Podcast, Ikon.Chart, Ikon.Gear)

/** Ikon tab [i] berukuran [ukuran] dp. */
@Composable
fun ikonNavigasi(i: Int, ukuran: Int) = Fa(IKON_NAV[i.coerceIn(0, IKON_NAV.lastIndex)], null, Modifier.size(ukuran.dp))

fun labelNavigasi(i: Int, bahasa: String): String {
    val en = bahasa == "en"
    return when (i) { 0 -> if (en) "Shelf" else "Rak"; 1 -> if (en) "Explore" else "Jelajahi"; 2 -> "Podcast"; 3 -> if (en) "Stats" else "Statistik"; else -> if (en) "Settings" else "Atur" }
}

@Composable
fun NavIkon(ikon: @Composable (Int) -> Unit) = ikon(22)
