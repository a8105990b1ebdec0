/*
 * A kitchen sink demo of the default button. Its label comes from a string table decoded when the
 * object initializes, and a click only logs.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import jewel.Button

internal object KitchenSinkDefaultButton {
    private val texts: Array<String> = run {
        // packed holds encoded chunks, each following its length character
        val packed = ""
        val result = Array<String?>(2) { "" }
        var count = 0
        // Chunks follow a length char, with the first 18 long, and are decoded with key 48.
        var chunkLength = 18
        var pos = -1
        while (true) {
            if (packed.isEmpty()) break
            pos++
            result[count++] = decodeString(48, packed.substring(pos, pos + chunkLength).toCharArrayXor())
            pos += chunkLength
            if (pos >= packed.length) {
                break
            }
            chunkLength = packed[pos].code
        }
        @Suppress("UNCHECKED_CAST")
        (result as Array<String>)
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        guardFalse()
        // The button is marked default and focusable, and its click logs through
        // KitchenSinkDefaultButtonClick.
        Button(text = texts[0], onClick = KitchenSinkDefaultButtonClick, isDefault = true, isFocusable = true)
    }
}
/**
 * XORs each char with c xor a mask that cycles every seven positions, then joins and interns the
 * result.
 */
private fun decodeString(c: Int, s: CharArray) = s.mapIndexed { i, ch ->
    (ch.code xor (c xor when (i % 7) {
        0 -> 121
        1 -> 40
        2 -> 104
        3 -> 91
        4 -> 80
        5 -> 74
        else -> 46
    })).toChar()
}.toCharArray().concatToString().intern()

/**
 * Single-char chunks get an extra XOR with 0x2e.
 */
private fun String.toCharArrayXor() = toCharArray().apply {
    if (size < 2) {
        this[0] = (this[0].code xor 0x2e).toChar()
    }
}
