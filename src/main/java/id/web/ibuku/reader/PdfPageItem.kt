/*
 * Builds the per-index item lambda for a lazy list of PDF pages. It hands the shared renderer,
 * lock, closed flag, current zoom and theme to PdfPage.
 */
package id.web.ibuku.reader

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The renderer state must hold a non-null pair whenever an item is drawn, because the !! throws
 * otherwise. A tap flips bar visibility only while locked is false.
 */
@Composable
fun PdfPageItem(
    rendererState: MutableState<Pair<ParcelFileDescriptor, PdfRenderer>?>,
    zoom: MutableFloatState,
    theme: BookTheme,
    renderLock: Any,
    closedFlag: AtomicBoolean,
    locked: MutableState<Boolean>,
    barsVisible: MutableState<Boolean>
): @Composable LazyItemScope.(Int) -> Unit = { idx ->
    val renderer = rendererState.value!!.second
    PdfPage(
        renderer = renderer,
        renderLock = renderLock,
        closedFlag = closedFlag,
        pageIndex = idx,
        zoom = zoom.floatValue,
        theme = theme,
        onToggleBars = { if (!locked.value) barsVisible.value = !barsVisible.value },
    )
}
