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

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + title.hashCode()
        result = 31 * result + modifier.hashCode()
        result = 31 * result + (badge?.hashCode() ?: 0)
        result = 31 * result + (tooltip?.hashCode() ?: 0)
        result = 31 * result + if (scrollable) 1 else 0
        result = 31 * result + if (enabled) 1 else 0
        result = 31 * result + contentPadding.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TabSwitchItemTitleImpl) return false
        if (title != other.title) return false
        if (modifier != other.modifier) return false
        if (badge != other.badge) return false
        if (tooltip != other.tooltip) return false
        if (scrollable != other.scrollable) return false
        if (enabled != other.enabled) return false
        if (contentPadding != other.contentPadding) return false
        if (content != other.content) return false
        return true
    }

}
