/*
 * Gives each Tab a translated title by looking up the enum constant's name in the current
 * translation, so Tab.Tools is translated from Tools. The file's other texts are stored masked,
 * restored when it loads and handed to tr.
 */
package navigation

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.i18n.i18n

// Masked string literals of this file, unpacked once when it loads
private val texts: List<String> = MutableList(6) { "" }.apply {
    unpack("", 13, 66, this)
    unpack("", 6, 83, this)
}

val Tab.title: String
    /**
     * Reads LocalI18n, so the title can only be read from a composable.
     */
    @Composable get() {
        val i18n = LocalI18n.current
        return i18n.tr(name)
    }

// Never called; lists strings for gettext extraction
private fun __for_gettext() {
    i18n.tr(texts[3])
    i18n.tr(texts[2])
    i18n.tr(texts[5])
}

private fun textMask(index: Int): Int = when (index % 7) {
    0 -> 3
    1 -> 43
    2 -> 14
    3 -> 126
    4 -> 66
    5 -> 42
    else -> 21
}

private fun unmask(key: Int, text: String): String {
    val chars = text.toCharArray()
    // Texts shorter than two characters also get textMask(6) before the per-position step below.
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
    var length = firstLength
    var position = 0
    while (true) {
        if (packed.isEmpty()) break
        into.add(unmask(key, packed.substring(position, position + length)))
        position += length
        if (position >= packed.length) return
        // The next chunk's length is the code of the character that follows, which the position
        // then skips.
        length = packed[position].code
        position++
    }
}
