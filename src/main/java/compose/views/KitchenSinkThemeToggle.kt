/*
 * Shows a toggle group with one item per Theme, labelled with the enum name and starting at
 * Theme.System. A pick goes to the remembered KitchenSinkThemeSelect, which calls setSelected to
 * write the state so the group redraws with the new selection.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.jetbrains.toolbox.datamodel.Theme
import compose.jewel.ToggleButtonGroup
import compose.jewel.ToggleButtonItem

/** A theme toggle whose selection goes through [KitchenSinkThemeSelect]. */
internal object KitchenSinkThemeToggle {

    fun setSelected(state: MutableState<Theme>, theme: Theme) {
        state.value = theme
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        val selected = remember { mutableStateOf(Theme.System) }
        // The item list is rebuilt on each recomposition, in Theme's declaration order.
        ToggleButtonGroup(
            selected.value,
            Theme.entries.map { ToggleButtonItem(it, it.name) },
            remember(selected) { KitchenSinkThemeSelect(selected) },
        )
    }
}
