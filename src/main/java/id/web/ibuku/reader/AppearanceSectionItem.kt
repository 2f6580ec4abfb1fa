/*
 * Lazy-list item content that wraps the appearance section, built from vm and s, in a GrupLama
 * titled through vm.L.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AppearanceSectionItem(
  private val vm: ReaderViewModel,
  private val s: Settings,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    GrupLama(vm.L("Tampilan", "Appearance")) { AppearanceSectionContent(vm, s) }
  }
}
