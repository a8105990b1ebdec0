/*
 * Selection callback for the numbered tabs. TabSwitch passes the picked index and a UIGenerator;
 * the generator is ignored, and the index goes through KitchenSinkNumberedTabs.setSelectedIndex
 * into the held state. The companion's text is decoded once when the class loads, using this
 * file's xor helpers.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

internal class KitchenSinkNumberedTabSelect(private val selectedIndexState: MutableState<Int>) :
    Function2<Int, UIGenerator, Unit> {
    companion object {
        private val text = decodeString(123, "".toCharArrayXor())
    }

    override fun invoke(index: Int, generator: UIGenerator) {
        KitchenSinkNumberedTabs.setSelectedIndex(selectedIndexState, index)
    }
}

private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        0 -> 18
        1 -> 99
        2 -> 108
        3 -> 18
        4 -> 80
        5 -> 66
        else -> 124
    })).toChar()
}.toCharArray().concatToString().intern()

private fun String.toCharArrayXor() = toCharArray().apply {
    // Only input of exactly one character gets the extra xor.
    if (size == 1) {
        this[0] = (this[0].code xor 0x7c).toChar()
    }
}
