/*
 * A kitchen sink demo button. Its label comes from a small string table that is built when the
 * object initializes, and a click only logs through KitchenSinkButtonClick.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import jewel.Button

private object KitchenSinkButton {

    @Composable
    operator fun invoke(scope: RowScope) {
        Button(strings[1], KitchenSinkButtonClick)
    }

    /**
     * Filled during object initialization, before any call to invoke can read it.
     */
    private val strings: Array<String> = unpackStrings()

    // Each chunk is prefixed by its length stored as a character; the first length is given.
    @Suppress("UNCHECKED_CAST")
    private fun unpackStrings(): Array<String> {
        val result = Array<String?>(2) { "" }
        val packed = ""
        var count = 0
        var index = -1
        var length = 11
        while (true) {
            if (packed.isEmpty()) break
            index++
            result[count++] = decode(82, prepare(packed.substring(index, index + length)))
            index += length
            if (index >= packed.length) {
                break
            }
            length = packed[index].code
        }
        return result as Array<String>
    }

    private fun prepare(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        // One-char chunks get an extra XOR with 0x32 before decode.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x32).toChar()
        }
        return chars
    }

    /**
     * XORs each char with key xor a mask that cycles through seven values by position, then
     * interns the result.
     */
    private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            val mask = when (i % 7) {
                0 -> 57
                1 -> 62
                2 -> 93
                3 -> 111
                4 -> 52
                5 -> 72
                else -> 50
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
    }
}
