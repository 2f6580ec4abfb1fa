/*
 * Draws a row of five tab entries tied to one shared MutableIntState. Each entry compares its
 * fixed index with the state's value to pick its highlight colours, and writes that index back
 * when tapped, which recomposes the row with the new selection. The class is itself a composable
 * function value, so a caller invokes it directly as content.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Tab bar of the app root: one entry per section, tapping an entry selects its index.
internal class AppRootTabsContent(
    private val vm: ReaderViewModel,
    private val tab: MutableIntState,
) : @Composable () -> Unit {
    @Composable private fun RowScope.tabItem(icon: Int, label: String, index: Int) {
        // Selection comes only from the shared state, so a value from 0 to 4 highlights exactly
        // one entry and any other value highlights none.
        val selected = tab.intValue == index
        // weight(1f) gives each of the five entries an equal share of the row. Clip comes before
        // background and clickable, so both the highlight and the touch ripple get rounded
        // corners. Padding comes last, so the tap area includes it.
        Column(Modifier
            .weight(1f)
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent)
            .clickable { tab.intValue = index }
            .padding(vertical = 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon and the label use the same tint, and onPrimaryContainer keeps them readable
            // on the selected background.
            Fa(icon, label, Modifier.size(20.dp), if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(3.dp))
            Text(label, color = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        }
    }
    /**
     * Indices 0 to 4 follow the left-to-right order and are the only values this row writes into
     * tab; "Podcast" is passed as a fixed label.
     */
    @Composable override fun invoke() = Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) { tabItem(Ikon.Book, vm.L("Rak", "Shelf"), 0); tabItem(Ikon.Compass, vm.L("Jelajahi", "Explore"), 1); tabItem(Ikon.Podcast, "Podcast", 2); tabItem(Ikon.Chart, vm.L("Statistik", "Stats"), 3); tabItem(Ikon.Gear, vm.L("Atur", "Settings"), 4) }
}
