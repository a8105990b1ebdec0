/*
 * Change handler that writes each new input value into the held state, recomposing whatever reads
 * it; KitchenSinkInput and KitchenSinkView both use it.
 */
package compose.views

import androidx.compose.runtime.MutableState

internal class KitchenSinkInputChange(private val inputState: MutableState<String>) : Function1<String, Unit> {

    override fun invoke(value: String) {
        inputState.value = value
    }
}
