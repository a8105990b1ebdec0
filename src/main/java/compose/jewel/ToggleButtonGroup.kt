/*
 * A single-choice row of buttons over any value type; the caller keeps the selection and updates
 * it from onSelect.
 */
package compose.jewel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import jewel.Button
import jewel.unit

class ToggleButtonItem<T>(val value: T, val label: String)

/** A row of buttons of which the one holding [selected] is highlighted; a click reports its value. */
@Composable
fun <T> ToggleButtonGroup(selected: T, items: List<ToggleButtonItem<T>>, onSelect: (T) -> Unit) =
    Row(horizontalArrangement = Arrangement.spacedBy(0.5.unit)) {
        /**
         * Selection is by equality, so every item equal to selected is drawn as primary.
         */
        items.forEach { Button(it.label, { onSelect(it.value) }, primary = it.value == selected) }
    }
