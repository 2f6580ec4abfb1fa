/*
 * No-argument action handing vm.updateSettings a SettingsUrutSetter for its key.
 */
package id.web.ibuku.reader

internal class UpdateUrutAction(private val vm: ReaderViewModel, private val k: String) : () -> Unit { override fun invoke() = vm.updateSettings(SettingsUrutSetter(k)) }
