/*
 * Shows a tab switch of three tabs titled 1, 2 and 3, with the selected index held in remembered
 * state that starts at 0. TabSwitch reports a pick to a KitchenSinkNumberedTabSelect, which calls
 * setSelectedIndex to write the state and recompose with the new currentIndex.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import jewel.unit

/** A tab switch whose selection goes through [KitchenSinkNumberedTabSelect]. */
internal object KitchenSinkNumberedTabs {

    fun setSelectedIndex(state: MutableState<Int>, index: Int) {
        state.value = index
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        val selectedIndex = remember { mutableStateOf(0) }
        // The tab list is built once and reused; "$it" turns 1..3 into the titles, and each tab's
        // content is empty.
        TabSwitch(
            tabs = remember { (1..3).map { TabSwitchItemTitleImpl(title = "$it", content = { }) } },
            currentIndex = selectedIndex.value,
            remember(selectedIndex) { KitchenSinkNumberedTabSelect(selectedIndex) },
            spacing = 1.unit,
        )
    }
}
