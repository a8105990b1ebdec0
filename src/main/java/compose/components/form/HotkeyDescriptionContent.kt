/*
 * Renders a description entry in an animated-visibility scope whose row holds the hotkey reset
 * link, built with the same translator and change callback.
 */
package compose.components.form

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import org.xnap.commons.i18n.I18n

internal class HotkeyDescriptionContent(private val i18n: I18n, private val onValueChange: (String) -> Unit) {

    @Suppress("FunctionName")
    @Composable
    internal fun AnimatedVisibilityScope.Content() = DescriptionEntry {
        with(HotkeyDescriptionLink(i18n, onValueChange)) { Content() }
    }
}
