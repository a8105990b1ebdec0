/*
 * Link widgets whose clicks open URLs through the OS integration. LinkButton picks its colour from
 * its state and draws an underline. ToolLink and HomepageLink open a URL and then run the caller's
 * action. LinkButtonKt takes explicit composer, change and default-mask arguments and forwards
 * them to LinkButton.
 */
package compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.demo.LocalOsIntegration
import jewel.Icon
import jewel.icons.icon.externalLink
import jewel.unit
import unnamed.LINK_HOVER_COLOR
import jewel.icons.Icon as Icons

/** Text that acts as a link; [external] adds the external-link mark. */
@Composable
fun LinkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    external: Boolean = false,
) {
    // Remembered so the hover state survives recomposition; the clickable below feeds it hover
    // events.
    val interactions = remember { MutableInteractionSource() }
    val hovered by interactions.collectIsHoveredAsState()
    // Disabled is checked first, so a disabled link never shows the hover colour.
    val color = when {
        !enabled -> MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled)
        hovered -> LINK_HOVER_COLOR.current
        else -> MaterialTheme.colors.secondary
    }
    // With a null indication the link shows no press ripple; only its colour reacts.
    Row(
        modifier.clickable(interactions, null, enabled, onClick = onClick),
        Arrangement.spacedBy(0.25.unit),
        Alignment.CenterVertically,
    ) {
        // Underlined and never narrower than two units, so that a link with a blank label can still be seen and clicked
        Text(text, Modifier.defaultMinSize(minWidth = 2.unit).drawBehind {
            // The line runs along the bottom edge of the text's bounds in the text colour, so it
            // changes along with hover and enabled.
            drawLine(color, Offset(0f, size.height), Offset(size.width, size.height))
        }, color = color)
        if (external) Icon(Icons.externalLink, "", 1.5.unit, 1.5.unit)
    }
}

/** The compiled form of [LinkButton] as the decompiled callers reach it; bits of [defaults] mark omitted arguments. */
object LinkButtonKt {
    @Suppress("UNUSED_PARAMETER")
    fun LinkButton(
        text: String?,
        onClick: () -> Unit,
        modifier: Modifier?,
        enabled: Boolean,
        external: Boolean,
        p5: Any?,
        composer: Composer?,
        changed: Int,
        defaults: Int,
    ) {
        // Mask 8 in defaults means enabled was omitted, so it becomes true; mask 16 means external
        // was omitted, so it becomes false. For example, defaults 24 gives an enabled link without
        // the icon, whatever flags were passed. A null text shows as empty.
        val content: @Composable () -> Unit = {
            compose.components.LinkButton(
                text.orEmpty(), onClick, modifier ?: Modifier,
                enabled = defaults and 8 != 0 || enabled,
                external = defaults and 16 == 0 && external,
            )
        }
        // The content lambda is called with the given composer, which must not be null, and with 0
        // in place of changed.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer!!, 0)
    }
}

/** A link of a tool or service: opens [link]'s url in the browser, then calls [onClick]. */
@Composable
fun ToolLink(link: ApplicationManagerModelAdditionalLink, external: Boolean = true, onClick: () -> Unit) {
    val osIntegration = LocalOsIntegration.current
    // openUrl runs before onClick; if it throws, onClick is skipped.
    LinkButton(link.title, { osIntegration.openUrl(link.url); onClick() }, external = external)
}

/**
 * Stacks links with one unit between them.
 */
@Composable
fun ToolLinksList(content: @Composable ColumnScope.() -> Unit) =
    Column(verticalArrangement = Arrangement.spacedBy(1.unit), content = content)

@Composable
fun HomepageLink(title: String, url: String, onClick: () -> Unit) {
    val osIntegration = LocalOsIntegration.current
    LinkButton(title, { osIntegration.openUrl(url); onClick() }, external = true)
}
