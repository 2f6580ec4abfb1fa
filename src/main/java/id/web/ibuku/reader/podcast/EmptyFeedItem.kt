/*
 * Draws one padded, muted Text as a lazy list item, and its message depends on vm.memuat.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class EmptyFeedItem(
    private val vm: RadioViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each composition reads vm.memuat. When it is true, the loading strings are passed to t;
        // when it is false, the refresh-hint strings are passed instead.
        Text(
            if (vm.memuat) t("Memuat feed…", "Loading feeds…")
            else t(
                "Belum ada episode. Tarik segarkan di kanan atas.",
                "No episodes yet. Tap refresh at the top right."
            ),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
