/*
 * Draws one row of the reading list. Rows with a negative para show the chapter title centred and
 * bold. Other rows pass their paragraph to ParaBaca, together with that paragraph's highlights and
 * the current selection. Taps and text selections write into the three MutableState holders passed
 * in. The caller therefore shares the selection, locked and bar-visibility state with every row.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Satu baris baca: judul bab (para < 0) atau satu paragraf.
 * Besar teks judul = ukuranFont * 1.5.
 */
@Composable
internal fun LazyItemScope.ParaItem(
    index: Int,
    items: List<BarisBaca>,
    vm: ReaderViewModel,
    theme: BookTheme,
    dark: Boolean,
    palet: Palet,
    sorotanPerPara: Map<Pair<Int, Int>, List<Highlight>>,
    selection: MutableState<SelTeks?>,
    locked: MutableState<Boolean>,
    barsVisible: MutableState<Boolean>
) {
    val baca = items[index]
    if (baca.para < 0) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only chapters after the first (chapter > 0) get the 28dp gap above the title, so
            // chapter 0 starts at the top of the list.
            if (baca.chapter > 0) Spacer(Modifier.height(28.dp))
            // A null judulBab shows as empty text. The line height is 1.95 times ukuranFont, so a
            // ukuranFont of 16 gives 24sp text on 31.2sp lines.
            Text(
                text = baca.judulBab ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = theme.fg,
                fontSize = (vm.settings.ukuranFont * 1.5f).sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontOf(vm.settings.font),
                textAlign = TextAlign.Center,
                lineHeight = (vm.settings.ukuranFont * 1.95f).sp,
            )
            Spacer(Modifier.height(6.dp))
        }
    } else {
        // paraObj is force-unwrapped, so every row with para >= 0 must carry a paragraph object.
        // Highlights are looked up by the (chapter, para) pair, and an empty list is used when
        // none are stored.
        ParaBaca(
            vm = vm,
            para = baca.paraObj!!,
            bab = baca.chapter,
            paraIndex = baca.para,
            theme = theme,
            dark = dark,
            palet = palet,
            hl = sorotanPerPara[baca.chapter to baca.para] ?: emptyList(),
            selection = selection.value,
            onTap = remember {
                {
                    // The remembered lambda reads the states at tap time. A tap while a selection
                    // exists clears the selection, unlocks and hides the bars; a tap with no
                    // selection only flips bar visibility.
                    if (selection.value != null) {
                        selection.value = null
                        locked.value = false
                        barsVisible.value = false
                    } else {
                        barsVisible.value = !barsVisible.value
                    }
                }
            },
            onTeks = remember(baca) {
                { start, end -> selection.value = SelTeks(baca.chapter, baca.para, start, end) }
            },
        )
    }
}
