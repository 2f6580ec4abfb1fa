/*
 * Draws one round 48dp swatch per PALET entry in a flow row, filled with that entry's accent
 * colour. The swatch whose index equals settings.palet gets a border and a check icon. Tapping a
 * swatch writes its index through model.updateSettings.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
internal class PaletChoices(
  private val settings: Settings,
  private val model: ReaderViewModel,
) {
  @Composable
  operator fun invoke(scope: FlowRowScope) {
    PALET.forEachIndexed { i, p ->
      Box(
        Modifier.size(48.dp).clip(RoundedCornerShape(50)).background(p.accent)
          .border(
            if (settings.palet == i) 3.dp else 0.dp,
            if (settings.palet == i) MaterialTheme.colorScheme.onSurface else Color.Transparent,
            RoundedCornerShape(50),
          )
          .clickable { model.updateSettings { it.palet = i } },
        contentAlignment = Alignment.Center,
      ) {
        // The check icon is drawn in the entry's ink colour, over its accent background.
        if (settings.palet == i) {
          Fa(Ikon.Check, p.nama, Modifier.size(17.dp), p.ink)
        }
      }
    }
  }
}
