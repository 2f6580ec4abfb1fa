/*
 * Draws the top block of a lazy list as one column with two fields: a podcast search box and a box
 * for adding a feed by RSS URL. Every value it shows or edits lives in MutableState objects passed
 * in by the caller, so the class itself keeps nothing between recompositions. A search starts from
 * either LayarJelajahiCariButton or the keyboard's LayarJelajahiSearchAction, and both run the same
 * cari call on the given scope with the same state objects. LayarJelajahiSubscribeButton hands the
 * typed URL to vm.langgananBaru.
 */
package id.web.ibuku.reader.podcast

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job

/**
 * Implements the item-content function type directly, so an instance can be passed wherever a
 * LazyItemScope content block is expected.
 */
internal class LayarJelajahiItemContent(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val vm: RadioViewModel,
    private val qState: MutableState<String>,
    private val mencariState: MutableState<Boolean>,
    private val jobCariState: MutableState<Job?>,
    private val hasilState: MutableState<List<Feed.HasilCari>>,
    private val sudahCariState: MutableState<Boolean>,
    private val rssState: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) =
        Column(Modifier.padding(horizontal = 20.dp)) {
            // Delegating to qState makes each keystroke write into the caller's state, and cari
            // receives that same object.
            var q by qState
            OutlinedTextField(
                value = q, onValueChange = { q = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true, label = { Text("Cari podcast…") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = { LayarJelajahiCariButton(coroutineScope, vm, qState, mencariState, jobCariState, hasilState, sudahCariState)() },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = LayarJelajahiSearchAction(coroutineScope, qState, mencariState, jobCariState, vm, hasilState, sudahCariState)),
            )
            // Shown only while mencariState is true; this code reads the flag but never sets it.
            if (mencariState.value) LinearProgressIndicator(Modifier.fillMaxWidth()
                    .padding(top = 8.dp))
            Spacer(Modifier.height(14.dp))
            var rss by rssState
            OutlinedTextField(
                value = rss, onValueChange = { rss = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true, label = { Text("Tambah via URL RSS") },
                leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) },
                trailingIcon = { LayarJelajahiSubscribeButton(vm, rssState)() },
            )
        }
}
