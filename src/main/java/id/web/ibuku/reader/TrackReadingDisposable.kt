/*
 * Ends reading-time tracking for a Compose disposable effect by flushing once, then detaching the
 * lifecycle observer.
 */
package id.web.ibuku.reader

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

/** Flushes the pending reading time and detaches the lifecycle observer when the effect is disposed. */
class TrackReadingDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val resumedAt: Ref.LongRef,
    private val vm: ReaderViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // Because resumedAt is a Ref.LongRef, the flush reads and can change the caller's live
        // value, not a copy.
        flushTrackedReading(resumedAt, vm)
        // After removal the observer receives no further lifecycle events from this owner.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
