/*
 * Wraps a MutableState as a (String) -> Unit callback that overwrites its value.
 */
package compose.views

import androidx.compose.runtime.MutableState

internal class KitchenSinkTextHandler(
    private val textState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        textState.value = value
    }
}
