/*
 * Composable that shows the skip label, with its text chosen through vm.L.
 */
package id.web.ibuku.reader

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun EpubReaderSkipText(
    vm: ReaderViewModel
) { Text(vm.L("Lewati", "Skip")) }
