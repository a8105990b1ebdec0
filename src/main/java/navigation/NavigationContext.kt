/*
 * Records one navigation step between two screens together with the UI generator that caused it,
 * and renders it as text built from pieces held in the companion. Those pieces are restored once,
 * when the class loads: unpack splits each packed literal into length-prefixed chunks, unmask
 * reverses the per-character XOR on each chunk, and the results are appended to the list in order.
 */
package navigation

import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

data class NavigationContext(
    val from: Screen, val to: Screen, val generator: UIGenerator
) {
    override fun toString(): String {
        // The pieces are picked by fixed index into texts, so changing how many entries the
        // companion builds, or their order, changes what is printed.
        return texts[7] + from + texts[2] + to + texts[4] + generator + ""
    }

    private companion object {
        // Masked string literals of this class, unpacked once when it loads
        private val texts: List<String> = MutableList(9) { "" }.apply {
            // The calls run in this order, so the second call's chunks are appended after the
            // first call's.
            unpack("", 2, 75, this)
            unpack("", 23, 26, this)
        }

        private fun textMask(index: Int): Int = when (index % 7) {
            0 -> 19
            1 -> 102
            2 -> 63
            3 -> 68
            4 -> 65
            5 -> 40
            else -> 54
        }

        private fun unmask(key: Int, text: String): String {
            val chars = text.toCharArray()
            // A text shorter than two chars gets an extra XOR with the index-6 mask before the
            // main loop.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor textMask(6)).toChar()
            }
            for (index in chars.indices) {
                chars[index] = (chars[index].code xor (key xor textMask(index))).toChar()
            }
            return String(chars).intern()
        }

        // Each chunk after the first is prefixed by a char holding its length
        private fun unpack(packed: String, firstLength: Int, key: Int, into: MutableList<String>) {
            // For example, with firstLength 2 and the packed string "ab", then a char of code 3,
            // then "cde", the chunks are "ab" and then "cde", and each is unmasked with the key.
            var length = firstLength
            var position = 0
            while (true) {
                if (packed.isEmpty()) break
                into.add(unmask(key, packed.substring(position, position + length)))
                position += length
                // The loop stops as soon as the position reaches the end, so a chunk that ends
                // exactly at the last char ends the parse.
                if (position >= packed.length) return
                length = packed[position].code
                position++
            }
        }
    }
}
