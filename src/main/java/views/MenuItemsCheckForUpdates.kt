/*
 * Adds a check-for-updates menu entry with a hotkey to the given row. The label is the translation
 * of strings[2], and MenuItemWithHotkey receives the row scope, that label and checkForUpdates.
 * The three-entry array is decoded once in the companion from length-separated blocks, starting
 * with a 28-character block and key 4.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import compose.navigation.checkForUpdates
import org.xnap.commons.i18n.I18n

internal class MenuItemsCheckForUpdates(
    private val i18n: I18n
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        flowGuard()
        val label = i18n.tr(strings[2])
        MenuItemWithHotkey(scope, label, checkForUpdates)
    }
    companion object {
        // Entries are stored as blocks, each followed by the length of the next block.
        @Suppress("UNCHECKED_CAST")
        private val strings: Array<String> = run {
            // Unfilled slots keep their empty-string start value, which keeps the final non-null
            // cast valid.
            val result = Array<String?>(3) { "" }
            var count = 0
            val encoded = ""
            val length = encoded.length
            var blockLength = 28
            var index = -1
            while (true) {
                if (encoded.isEmpty()) break
                index++
                result[count++] = decodeString(4, prepareChars(encoded.substring(index, index + blockLength)))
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
                // The extra 0x28 mask applies only to blocks shorter than two characters.
                charArray[0] = (charArray[0].code xor 0x28).toChar()
            }

            return charArray
        }
        private fun decodeString(key: Int, chars: CharArray): String {
            val length: Int = chars.size
            var i = 0
            while (i < length) {
                val c: Char = chars[i]
                val key1: Int = when (i % 7) {
                    0 -> 99
                    1 -> 96
                    2 -> 50
                    3 -> 70
                    4 -> 49
                    5 -> 122
                    else -> 40
                }

                // For example, key 4 at i = 0 gives 4 xor 99 = 103, and every seventh position
                // after it reuses that value.
                chars[i] = (c.code xor (key xor key1)).toChar()
                i++
            }

            return String(chars).intern()
        }

    }

}
