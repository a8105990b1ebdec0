package compose.views

import androidx.compose.runtime.MutableState

internal class KitchenSink21Lambda(private val textState: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        this@KitchenSink21Lambda.textState.value = it
    }
}
