/*
 * Shows a link button that clears the hotkey by sending an empty value to the change callback. Its
 * label comes through the translator from one entry of a string table. The companion builds that
 * table once, when it is first accessed, by XOR-decoding length-prefixed chunks.
 */
package compose.components.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import compose.components.LinkButton

import org.xnap.commons.i18n.I18n

internal class HotkeyDescriptionLink(private val i18n: I18n, private val onValueChange: (String) -> Unit) {

    private fun reset() {
        onValueChange("")
    }

    @Suppress("FunctionName")
    @Composable
    internal fun RowScope.Content() {
        // Keying remember on onValueChange keeps the same click lambda across recompositions until
        // the callback changes, so LinkButton is not handed a new instance on every pass.
        LinkButton(i18n.tr(decodedStrings[3]), remember(onValueChange) { { reset() } })
    }

    private companion object {
        // String table: two encoded blocks of length-prefixed chunks, each chunk XOR-decoded with its block key.
        val decodedStrings: Array<String> = run {
            val strings = Array<String?>(4) { "" }
            var count = 0
            var data = ""
            var chunkLength = 17
            var key = 43
            var secondBlock = false
            var pos = -1
            // Each pass decodes one chunk starting at pos+1 into the next slot. The char right
            // after a chunk gives the next chunk's length. When a block runs out, the loop
            // switches once to the second block, with its own key and first length.
            while (true) {
                if (data.isEmpty()) break
                pos++
                strings[count++] = decodeChars(key, maskChars(data.substring(pos, pos + chunkLength)))
                pos += chunkLength
                if (pos < data.length) {
                    chunkLength = data[pos].code
                    continue
                }
                if (secondBlock) break
                data = ""
                chunkLength = 37
                key = 75
                secondBlock = true
                pos = -1
            }
            @Suppress("UNCHECKED_CAST")
            strings as Array<String>
        }

        fun maskChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                // Only a one-character chunk gets this extra XOR before decoding; longer chunks
                // reach decodeChars unchanged.
                chars[0] = (chars[0].code xor 0xe).toChar()
            }
            return chars
        }

        fun decodeChars(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 115
                    1 -> 124
                    2 -> 37
                    3 -> 102
                    4 -> 116
                    5 -> 42
                    else -> 14
                }
                // Each char is XORed with the block key combined with a mask that repeats every
                // seven positions, so index 8 uses the same mask as index 1.
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
