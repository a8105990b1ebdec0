package compose.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

public data class TabSwitchItemTitleImpl(
    public val title: String,
    public override val modifier: Modifier = Modifier,
    public override val badge: String? = null,
    public override val tooltip: @Composable() (() -> Unit)? = null,
    public override val scrollable: Boolean = true,
    public override val enabled: Boolean = true,
    public override val contentPadding: PaddingValues = defaultTabSwitchContentPadding,
    public override val content: @Composable() (() -> Unit),
) : TabSwitchItem {
    // A new lambda is created on every access; it renders the title with the given style.
    public override val tabContent: @Composable() ((TextStyle) -> Unit)
        get() = @Composable { style ->
            Text(title, style = style)
        }
}
