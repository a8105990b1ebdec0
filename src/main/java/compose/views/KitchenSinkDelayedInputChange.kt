/*
 * Change handler that stores each value it receives in the held state, so readers of that state
 * recompose.
 */
package compose.views

import androidx.compose.runtime.MutableState

internal class KitchenSinkDelayedInputChange(private val textState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        textState.value = value
    }
}
