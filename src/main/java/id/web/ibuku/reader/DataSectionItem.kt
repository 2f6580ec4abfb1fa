/*
 * Lazy-list item content for the data and backup group, showing two clickable rows. One row is for
 * a JSON backup and the other restores from a backup file. Each row only calls its callback, so
 * the caller that builds this object supplies the export and import work.
 */
package id.web.ibuku.reader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DataSectionItem(
  private val vm: ReaderViewModel,
  private val onExport: () -> Unit,
  private val onImport: () -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    GrupLama(vm.L("Data & Cadangan", "Data & Backup")) {
      // Both the title and the subtitle go through vm.L, each with an Indonesian and an English
      // string.
      BarisKlikLama(Ikon.BoxArchive, vm.L("Cadangkan data saja (JSON)", "Back up data only (JSON)"),
        vm.L("Ringan: progres, sorotan, catatan, statistik", "Light: progress, highlights, notes, statistics")) {
        onExport()
      }
      BarisKlikLama(Ikon.RotateLeft, vm.L("Pulihkan dari cadangan", "Restore from backup"),
        vm.L("Pilih file JSON hasil cadangan", "Pick a JSON backup file")) {
        onImport()
      }
    }
  }
}
