/*
 * Composable singleton that calls guardTrue, then shows a Text whose string was built once by
 * XOR-decoding characters against 73 and a seven-step key.
 */
package compose.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object KitchenSink35 {
    private val text = decodeString(73, "".toCharArrayXor())

    @Composable
    operator fun invoke() {
        guardTrue()
        Text(text = text)
    }
}
private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        // Index 7 wraps back to this branch, so characters 0, 7 and 14 all use the key 73 xor 1.
        0 -> 1
        1 -> 21
        2 -> 38
        3 -> 86
        4 -> 40
        5 -> 47
        else -> 122
    })).toChar()
}.toCharArray().concatToString().intern()

private fun String.toCharArrayXor() = toCharArray().apply {
    if (size == 1) {
        this[0] = (this[0].code xor 0x7a).toChar()
    }
}
