/*
 * Serves as the cleanup result of a Compose disposable effect, removing the listed shortcuts from
 * the window when it runs.
 */
package unnamed

import androidx.compose.runtime.DisposableEffectResult

import compose.ApplicationWindow
import compose.Shortcut

class ShortcutDisposable(private val shortcuts: List<Shortcut>, private val window: ApplicationWindow) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        val token = FeatureToken.currentToken()
        for (shortcut in shortcuts) {
            window.removeShortcut(shortcut)
            if (token == null) break
        }
    }
}
