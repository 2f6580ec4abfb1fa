/*
 * Lazy-list item content that wraps the notification section in a GrupLama titled through vm.L.
 * The podcast RadioViewModel is passed through with s and vm.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import id.web.ibuku.reader.podcast.RadioViewModel

internal class NotificationSectionItem(
  private val vm: ReaderViewModel,
  private val s: Settings,
  private val podcastVm: RadioViewModel,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    GrupLama(vm.L("Notifikasi", "Notifications")) {
      // The arguments here are ordered s, vm, podcastVm.
      NotificationSectionContent(s, vm, podcastVm)
    }
  }
}
