/*
 * A composable object showing one precomputed string, made by XOR-ing each character with 37 and a
 * seven-entry cyclic key, then interned.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSink32 {
    private val text = decodeString(37, "".toCharArrayXor())

    @Composable
    operator fun invoke() {
        guardTrue()
        Text(text = text)
    }
}
private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        0 -> 61
        1 -> 110
        2 -> 111
        3 -> 22
        4 -> 6
        5 -> 119
        else -> 66
    })).toChar()
}.toCharArray().concatToString().intern()

private fun String.toCharArrayXor() = toCharArray().apply {
    // Only a one-character array is changed, its sole char XOR-ed with 0x42; arrays of any other
    // size pass through unchanged.
    if (size == 1) {
        this[0] = (this[0].code xor 0x42).toChar()
    }
}
