/*
 * Displays one string through Compose Text, decoded once at object creation by XOR-ing each
 * character with 89 and an index-cycled key, then interned.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSink33 {
    private val text = decodeString(89, "".toCharArrayXor())

    @Composable
    operator fun invoke() {
        guardFalse()
        Text(text = text)
    }
}
private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        0 -> 51
        1 -> 56
        2 -> 29
        // The entries for 5 and the else branch are both 56, so indices 5 and 6 share the key 89
        // xor 56.
        3 -> 108
        4 -> 115
        5 -> 56
        else -> 56
    })).toChar()
}.toCharArray().concatToString().intern()

private fun String.toCharArrayXor() = toCharArray().apply {
    if (size == 1) {
        this[0] = (this[0].code xor 0x38).toChar()
    }
}
