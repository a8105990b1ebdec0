/*
 * Draws the tab headers in a row and, beneath them, only the selected tab's page. Selection lives
 * with the caller: a header click reports its index with a mouse generator, and the caller passes
 * the new index back as currentIndex. Each header receives a text style built from its enabled and
 * selected state.
 */
package compose.components

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import jewel.unit

/** One tab of a [TabSwitch]: its header ([tabContent], [badge], [tooltip]) and its page ([content]). */
interface TabSwitchItem {
    val modifier: Modifier
    val badge: String?
    val tooltip: @Composable (() -> Unit)?
    val scrollable: Boolean
    /**
     * A disabled tab is drawn dimmed and ignores clicks, yet its page is still shown if
     * currentIndex points at it.
     */
    val enabled: Boolean
    val contentPadding: PaddingValues
    val content: @Composable () -> Unit
    val tabContent: @Composable (TextStyle) -> Unit
}

val defaultTabSwitchContentPadding = PaddingValues(horizontal = 2.unit, vertical = 1.unit)

/** A row of tab headers above the page of the tab at [currentIndex]; a click on a header calls [onSelect]. */
@Composable
fun TabSwitch(tabs: List<TabSwitchItem>, currentIndex: Int, onSelect: (Int, UIGenerator) -> Unit, spacing: Dp) {
    Column {
        Row(horizontalArrangement = Arrangement.spacedBy(spacing)) {
            tabs.forEachIndexed { index, tab ->
                val header = @Composable {
                    Row(
                        tab.modifier.clickable(tab.enabled) { onSelect(index, UIGenerator.MOUSE) }.padding(1.unit),
                        Arrangement.spacedBy(0.5.unit),
                    ) {
                        val colors = MaterialTheme.colors
                        tab.tabContent(
                            MaterialTheme.typography.body1.copy(
                                color = if (tab.enabled) colors.onSurface else colors.onSurface.copy(alpha = ContentAlpha.disabled),
                                fontWeight = if (index == currentIndex) FontWeight.Bold else FontWeight.Normal,
                            )
                        )
                        // A null badge draws nothing after the header content.
                        tab.badge?.let { Text(it, color = colors.secondary, style = MaterialTheme.typography.caption) }
                    }
                }
                val tooltip = tab.tooltip
                if (tooltip == null) header() else TooltipArea(tooltip) { header() }
            }
        }
        // An index outside the list, for example -1, shows the headers with no page below them.
        tabs.getOrNull(currentIndex)?.let { tab ->
            val scroll = if (tab.scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier
            // weight with fill false lets the page take at most the column's remaining height
            // without being stretched to fill it, so a scrollable page scrolls within that space.
            Box(Modifier.weight(1f, fill = false).then(scroll).padding(tab.contentPadding)) { tab.content() }
        }
    }
}
