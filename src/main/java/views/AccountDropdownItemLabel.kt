/*
 * Draws a dropdown label row: translated text, a narrow spacer, then an external-link icon. The
 * text key and the icon description come from the companion's string array. That array is built
 * once, when the companion is initialised, by cutting length-separated blocks out of two encoded
 * parts and XOR-decoding each block. invoke only reads the array by index.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import jewel.unit
import jewel.icons.Icon
import jewel.icons.icon.ExternalLink
import org.xnap.commons.i18n.I18n

internal class AccountDropdownItemLabel(
    private val i18n: I18n
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        flowGuard()
        // Index 2 is used as the translation key for i18n.tr. Entries are numbered in decoding
        // order across both parts.
        val label = i18n.tr(strings[2])
        Text(label)
        Spacer(modifier = Modifier.width(0.25.unit))

        Icon(
            Icon.ExternalLink,
            contentDescription = strings[0],
            modifier = Modifier.size(2.unit)
        )
    }
    companion object {
        // Two encoded parts, each made of blocks followed by the length of the next block.
        @Suppress("UNCHECKED_CAST")
        private val strings: Array<String> = run {
            // Slots start as empty strings, so the final cast to a non-null array holds for any
            // slot no block fills. A fifth block would run past the four slots and throw.
            val result = Array<String?>(4) { "" }
            var count = 0
            var encoded = ""
            var length = encoded.length
            var blockLength = 16
            // Starts at -1 because each step first increments past a length character. With block
            // length 16, the block is chars 0..15, char 16 holds the next length, and the next
            // block starts at 17.
            var index = -1
            var key = 34
            var secondPart = false
            while (true) {
                if (encoded.isEmpty()) break
                index++
                result[count++] = decodeString(key, prepareChars(encoded.substring(index, index + blockLength)))
                index += blockLength
                if (index < length) {
                    // The character's code is the length of the next block.
                    blockLength = encoded[index].code
                } else if (secondPart) {
                    break
                } else {
                    // Switching parts resets the cursor and uses block length 6 and key 56.
                    // secondPart makes the next time the cursor runs past the end stop the loop
                    // instead of switching again.
                    encoded = ""
                    length = encoded.length
                    blockLength = 6
                    index = -1
                    key = 56
                    secondPart = true
                }
            }
            result as Array<String>
        }
        private fun prepareChars(chars: String): CharArray {
            val charArray: CharArray = chars.toCharArray()

            if (charArray.size < 2) {
                // Only blocks shorter than two characters get this extra XOR with 0x55 on their
                // first character before decodeString runs.
                charArray[0] = (charArray[0].code xor 0x55).toChar()
            }

            return charArray
        }
        private fun decodeString(key: Int, chars: CharArray): String {
            val length: Int = chars.size
            var i = 0
            while (i < length) {
                val c: Char = chars[i]
                val key1: Int = when (i % 7) {
                    0 -> 100
                    1 -> 90
                    2 -> 74
                    3 -> 53
                    4 -> 93
                    5 -> 55
                    else -> 85
                }

                // Each character is XORed with key xor a position value that repeats every 7
                // characters. For example, key 34 at i = 0 gives 34 xor 100 = 70, and i = 7 reuses
                // that value.
                chars[i] = (c.code xor (key xor key1)).toChar()
                i++
            }

            // intern returns the JVM pool's instance, so equal decoded strings share one object.
            return String(chars).intern()
        }



    }
}
