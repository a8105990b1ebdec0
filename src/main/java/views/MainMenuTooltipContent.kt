/*
 * Shows the settings icon inside a tooltip area. The tooltip text and the icon description are
 * each translated with tra from a key plus one pair of strings. The companion's array feeds the
 * tooltip, and the nested IconStrings object feeds the icon. Each builds its three entries once,
 * on first access, by reading length-separated blocks from an encoded string and XOR-decoding them
 * with its own key and its own 7-step pattern. The two decoders are independent copies with
 * different constants, so changing one never alters the other's output.
 */
package views

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.i18n.tra
import compose.jewel.TooltipArea
import jewel.Icon
import jewel.unit
import jewel.icons.Icon
import jewel.icons.icon.Settings
import org.xnap.commons.i18n.I18n

internal class MainMenuTooltipContent(
    private val i18n: I18n

) {
    @Composable
    operator fun invoke() {
        flowGuard()
        // strings[2] is the tra key, and strings[0] to strings[1] is the pair passed with it.
        TooltipArea(
            i18n.tra(strings[2], strings[0] to strings[1])
        ) {
            flowGuard()
            // The size values follow the description positionally. IconStrings index 1 is the key,
            // and indices 2 and 0 form the pair.
            Icon(
                Icon.Settings,
                i18n.tra(IconStrings.strings[1], IconStrings.strings[2] to IconStrings.strings[0]),
                2.25.unit,
                3.unit
            )
        }
    }

    /**
     * As a separate object, its array is initialised on first access, independently of the
     * companion's array.
     */
    private object IconStrings {
        // Entries are stored as blocks, each followed by the length of the next block.
        @Suppress("UNCHECKED_CAST")
        val strings: Array<String> = run {
            val result = Array<String?>(3) { "" }
            var count = 0
            val encoded = ""
            val length = encoded.length
            var blockLength = 11
            // The cursor starts at -1 so the first increment lands on 0. The first block is then
            // chars 0..10, and the char at 11 gives the next length.
            var index = -1
            while (true) {
                if (encoded.isEmpty()) break
                index++
                result[count++] = decodeString(66, prepareChars(encoded.substring(index, index + blockLength)))
                index += blockLength
                // The loop stops once the cursor reaches the end; otherwise the char at index sets
                // the next block's length by its code.
                if (index >= length) {
                    break
                }
                blockLength = encoded[index].code
            }
            result as Array<String>
        }

        private fun prepareChars(chars: String): CharArray {
            val charArray: CharArray = chars.toCharArray()

            if (charArray.size < 2) {
                // This extra 0x56 mask applies only to blocks shorter than two characters.
                charArray[0] = (charArray[0].code xor 0x56).toChar()
            }

            return charArray
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            val length: Int = chars.size
            var i = 0
            while (i < length) {
                val c: Char = chars[i]
                val key1: Int = when (i % 7) {
                    0 -> 106
                    1 -> 22
                    2 -> 3
                    3 -> 105
                    4 -> 59
                    5 -> 77
                    else -> 86
                }

                // With key 66, position 0 uses 66 xor 106 = 40, and positions 7, 14 and so on
                // reuse it.
                chars[i] = (c.code xor (key xor key1)).toChar()
                i++
            }

            return String(chars).intern()
        }
    }

    companion object {
        // Entries are stored as blocks, each followed by the length of the next block.
        @Suppress("UNCHECKED_CAST")
        private val strings: Array<String> = run {
            val result = Array<String?>(3) { "" }
            var count = 0
            val encoded = ""
            val length = encoded.length
            // Same scheme as IconStrings, but with a first block of 7 characters, key 79,
            // single-character mask 0x3d and a different pattern.
            var blockLength = 7
            var index = -1
            while (true) {
                if (encoded.isEmpty()) break
                index++
                result[count++] = decodeString(79, prepareChars(encoded.substring(index, index + blockLength)))
                index += blockLength
                if (index >= length) {
                    break
                }
                blockLength = encoded[index].code
            }
            result as Array<String>
        }

        private fun prepareChars(chars: String): CharArray {
            val charArray: CharArray = chars.toCharArray()

            if (charArray.size < 2) {
                charArray[0] = (charArray[0].code xor 0x3d).toChar()
            }

            return charArray
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            val length: Int = chars.size
            var i = 0
            while (i < length) {
                val c: Char = chars[i]
                val key1: Int = when (i % 7) {
                    0 -> 31
                    1 -> 71
                    2 -> 101
                    3 -> 87
                    4 -> 2
                    5 -> 84
                    else -> 61
                }

                // For example, key 79 at i = 1 gives 79 xor 71 = 8.
                chars[i] = (c.code xor (key xor key1)).toChar()
                i++
            }

            return String(chars).intern()
        }
    }

}
