/*
 * Shows one fixed string as Compose Text; the string is built once, when the object initialises,
 * by a per-character XOR and then interned.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSink30 {
    private val text = decodeString(104, "".toCharArrayXor())

    @Composable
    operator fun invoke() {
        guardTrue()
        Text(text = text)
    }
}
private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        0 -> 114
        1 -> 30
        2 -> 36
        3 -> 49
        4 -> 60
        5 -> 107
        else -> 34
    })).toChar()
}.toCharArray().concatToString().intern()

private fun String.toCharArrayXor() = toCharArray().apply {
    if (size == 1) {
        this[0] = (this[0].code xor 0x22).toChar()
    }
}
