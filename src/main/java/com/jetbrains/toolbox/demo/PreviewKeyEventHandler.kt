/*
 * Forwards every key event to the window's preview handler and returns its answer, so an instance
 * can stand wherever a (KeyEvent) -> Boolean is taken. The companion walks a length-prefixed
 * source, turns each entry into text by a per-character XOR and keeps the results in a three-slot
 * array.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.ui.input.key.KeyEvent

internal class PreviewKeyEventHandler(private val window: ToolboxWindow.ComposeApplicationWindow) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean =
            window.onPreviewKeyEvent(event)

    companion object {
        // Each encoded entry is preceded by its length, except the first one
        private val strings: Array<String?> = run {
            val destination = Array<String?>(3) { "" }
            var count = 0
            val source = ""
            val length = "".length
            var step = 2
            var index = -1
            while (true) {
                if (length == 0) break
                index++
                destination[count++] = decodeString(107, toXorChars(source.substring(index, index + step)))
                index += step
                if (index >= length) break
                // After the first entry, the step is the code of the character just past that
                // entry; the next pass skips this prefix character with index++ and then reads
                // that many characters.
                step = source[index].code
            }
            destination
        }

        private fun decodeString(key: Int, value: CharArray): String {
            val value2: CharArray = value
            val valueLength: Int = value.size
            var index = 0
            while (valueLength > index) {
                val char = value2[index]
                // The mask for each character combines key with one of seven values picked by its
                // position modulo 7, so the cycle repeats: index 9 takes the same value as index
                // 2.
                val decryptKey = key xor when (index % 7) {
                    0 -> 6
                    1 -> 48
                    2 -> 14
                    3 -> 75
                    4 -> 23
                    5 -> 18
                    else -> 45
                }

                value2[index] = (char.code xor decryptKey).toChar()
                index++
            }
            // Interning makes equal results share one instance.
            return String(value2).intern()
        }

        private fun toXorChars(value: String): CharArray {
            val value2: CharArray = value.toCharArray()
            if (value2.size < 2) {
                val c: Char = value2[0]
                value2[0] = (c.code xor 45).toChar()
            }
            return value2
        }
    }
}
