/*
 * Tooltip building blocks: a rounded, slightly raised surface with padding and body1 text, a
 * plain-text version of it, a TooltipArea overload taking text, and a hotkey tooltip that shows a
 * label beside the hotkeys.
 */
package compose.jewel

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import compose.components.decorations.SecondaryText
import compose.navigation.Hotkey

import jewel.unit

@Suppress("GrazieInspection")
@Composable
fun RichTooltip(
    content: @Composable BoxScope.() -> Unit,
) {
    // body1 becomes the default style for texts inside that set no style of their own.
    CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.body1) {
        Surface(
            shape = RoundedCornerShape(2.dp),
            elevation = 0.5.unit,
        ) {
            Box(Modifier.padding(0.5.unit)) {
                content()
            }
        }
    }
}

@Suppress("GrazieInspection")
@Composable
fun TextTooltip(text: String) = RichTooltip {
    Text(text)
}

@Suppress("GrazieInspection")
@Composable
fun TooltipArea(
    tooltipText: String,
    content: @Composable () -> Unit,
) = TooltipArea(tooltip = {
    TextTooltip(tooltipText)
}, content = content)

@Suppress("GrazieInspection")
@Composable
fun HotkeyTooltip(
    tooltip: String?,
    hotkeys: Array<Hotkey>,
) = RichTooltip {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Both texts align on their baselines, so the smaller secondary hotkey text sits on the
        // label's line; with a null label, only the hotkeys show.
        if (tooltip != null) Text(tooltip,
            modifier = Modifier
                .alignByBaseline()
                .padding(end = 1.unit)
        )
        // Several hotkeys are joined with no separator, each rendered by Hotkey.toString.
        SecondaryText(hotkeys.joinToString("") { it.toString() }, Modifier.alignByBaseline())
    }
}
