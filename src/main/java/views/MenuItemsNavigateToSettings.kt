/*
 * Adds a settings menu entry with a hotkey to the given row. The label is the translation of
 * strings[1], and MenuItemWithHotkey receives the row scope, that label and navigateToSettings.
 * The three-entry array is decoded once in the companion from length-separated blocks, starting
 * with a 15-character block and key 91.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.navigation.navigateToSettings
import org.xnap.commons.i18n.I18n

internal class MenuItemsNavigateToSettings(
    private val i18n: I18n
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        flowGuard()
        val label = i18n.tr(strings[1])
        MenuItemWithHotkey(scope, label, navigateToSettings)
    }
    companion object {
        // Entries are stored as blocks, each followed by the length of the next block.
        @Suppress("UNCHECKED_CAST")
        private val strings: Array<String> = run {
            // Slots start as empty strings so the cast to a non-null array holds for any slot left
            // unfilled.
            val result = Array<String?>(3) { "" }
            var count = 0
            val encoded = ""
            val length = encoded.length
            var blockLength = 15
            var index = -1
            while (true) {
                if (encoded.isEmpty()) break
                index++
                result[count++] = decodeString(91, prepareChars(encoded.substring(index, index + blockLength)))
                index += blockLength
                if (index >= length) {
                    break
                }
                // The code of the character after each block sets the next block's length.
                blockLength = encoded[index].code
            }
            result as Array<String>
        }
        private fun prepareChars(chars: String): CharArray {
            val charArray: CharArray = chars.toCharArray()

            if (charArray.size < 2) {
                // The extra 0x35 mask applies only to blocks shorter than two characters.
                charArray[0] = (charArray[0].code xor 0x35).toChar()
            }

            return charArray
        }
        private fun decodeString(key: Int, chars: CharArray): String {
            val length: Int = chars.size
            var i = 0
            while (i < length) {
                val c: Char = chars[i]
                val key1: Int = when (i % 7) {
                    0 -> 58
                    1 -> 44
                    2 -> 71
                    3 -> 20
                    4 -> 73
                    5 -> 83
                    else -> 53
                }

                // For example, key 91 at i = 2 gives 91 xor 71 = 28, and the pattern repeats every
                // 7 positions.
                chars[i] = (c.code xor (key xor key1)).toChar()
                i++
            }

            return String(chars).intern()
        }

    }

}
