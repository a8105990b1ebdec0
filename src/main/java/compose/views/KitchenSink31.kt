/*
 * Renders a Text whose string is computed once when the object loads, by XOR-decoding a char array
 * with position-dependent keys.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSink31 {
    private val text = decodeString(69, "".toCharArrayXor())

    @Composable
    operator fun invoke() {
        // Called before Text on each composition; if it throws, Text is never emitted.
        guardFalse()
        Text(text = text)
    }
}
private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        0 -> 74
        1 -> 57
        2 -> 62
        3 -> 18
        4 -> 124
        5 -> 94
        else -> 73
    })).toChar()
}.toCharArray().concatToString().intern()

private fun String.toCharArrayXor() = toCharArray().apply {
    if (size == 1) {
        this[0] = (this[0].code xor 0x49).toChar()
    }
}
