/*
 * Tab switch item whose header is a plain text title drawn in whatever style the tab switch
 * supplies, with the remaining TabSwitchItem settings defaulted in the constructor.
 */
package compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * Data class equality covers the content and tooltip lambdas, so items with the same title can
 * still compare unequal; tabContent is not a constructor property and is left out of equality.
 */
data class TabSwitchItemTitleImpl(
    val title: String,
    override val modifier: Modifier = Modifier,
    override val badge: String? = null,
    override val tooltip: @Composable (() -> Unit)? = null,
    override val scrollable: Boolean = true,
    override val enabled: Boolean = true,
    override val contentPadding: PaddingValues = defaultTabSwitchContentPadding,
    override val content: @Composable (() -> Unit),
) : TabSwitchItem {
    // A new lambda is created on every access; it renders the title with the given style.
    override val tabContent: @Composable ((TextStyle) -> Unit)
        get() = @Composable { style ->
            Text(title, style = style)
        }
}
