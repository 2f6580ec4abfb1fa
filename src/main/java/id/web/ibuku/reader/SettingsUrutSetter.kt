/*
 * Function object that writes its stored key into Settings.urut.
 */
package id.web.ibuku.reader

/** Sets the shelf sort order in the settings. */
internal class SettingsUrutSetter(private val k: String) : (Settings) -> Unit {
    override fun invoke(t: Settings) { t.urut = k }
}
