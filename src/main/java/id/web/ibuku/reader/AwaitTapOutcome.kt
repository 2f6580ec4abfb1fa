/*
 * Follows one pointer after its down event until it lifts, vanishes from the event or moves too
 * far. It reports which of these happened through the outcome holder as "tap", "cancel" or
 * "scroll".
 */
package id.web.ibuku.reader

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUp
import kotlin.jvm.internal.Ref

private suspend fun AwaitPointerEventScope.awaitTapOutcome(
    down: PointerInputChange,
    downPos: Offset,
    outcome: Ref.ObjectRef<String>
) {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        // Only the change with the down pointer's id counts, so other fingers are ignored.
        val ch = event.changes.firstOrNull { it.id == down.id }
        if (ch == null) { outcome.element = "cancel"; return }
        if (ch.changedToUp()) { outcome.element = "tap"; return }
        // Distance is measured from downPos rather than from the previous event, so slow drift
        // adds up until it passes touchSlop.
        if ((ch.position - downPos).getDistance() > viewConfiguration.touchSlop) {
            outcome.element = "scroll"; return
        }
    }
}
