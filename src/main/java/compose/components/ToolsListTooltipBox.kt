/*
 * Wraps the drag icon in the foundation TooltipArea, not the jewel one, so hovering the icon shows
 * the hotkey tooltip with that component's default placement.
 */
package compose.components

import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

object ToolsListTooltipBox {
    @Composable
    operator fun invoke(
        scope: BoxScope,
        statusBarHeightToAdd: Dp,
    ) {
        TooltipArea(
            tooltip = {
                ToolsListHotkeyTooltip()
            },
        ) {
            ToolsListDragIcon()
        }
    }
}
