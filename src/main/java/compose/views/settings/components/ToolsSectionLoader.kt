/*
 * Shows a loader with secondary text while its content animates in. The text is an entry from a
 * string table that the companion object builds once, when it is first initialized, and it is
 * passed through the translator before display.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import compose.components.Loader
import compose.components.decorations.SecondaryText
import org.xnap.commons.i18n.I18n

internal class ToolsSectionLoader(private val i18n: I18n) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Loader {
            // The second table entry is used as the translation key; the table always has two
            // slots.
            SecondaryText(
                text = i18n.tr(STRINGS[1])
            )
        }
    }

    private companion object {
        private val STRINGS: Array<String> = unpackStrings()

        // Splits the packed literal into length-prefixed chunks and decodes each one.
        private fun unpackStrings(): Array<String> {
            val packed = ""
            val result = Array<String?>(2) { "" }
            var count = 0
            var chunkLength = 20
            // Starts at -1 so that the increment at the top of each pass puts the first chunk at
            // index 0.
            var index = -1
            while (true) {
                if (packed.isEmpty()) break
                index++
                result[count++] = decode(31, unmask(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= packed.length) break
                // After each chunk, index sits on a length character; its code sets the next chunk
                // size, and the next increment skips past it.
                chunkLength = packed[index].code
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        private fun unmask(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x6e).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask repeats every seven characters, so the combined key for each character
                // depends on its position mod 7.
                val mask = when (i % 7) {
                    0 -> 50
                    1 -> 38
                    2 -> 97
                    3 -> 106
                    4 -> 99
                    5 -> 123
                    else -> 110
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
