/*
 * Makes the navigator available to composables through a composition local and derives the text of
 * the back control from the screen below the current one. That text is the translated name of the
 * selected main tab when the screen below is Main, else that screen's title, else a translated
 * fallback. The file's text literals are stored masked and are restored when the file loads.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.jetbrains.toolbox.demo.LocalI18n
import compose.navigation.Navigator

// Masked string literals of this file, unpacked once when it loads
private val texts: List<String> = MutableList(5) { "" }.apply {
    unpack("", 28, 44, this)
    unpack("", 25, 3, this)
}

private val missingNavigatorMessage = unmask(2, "", ::messageMask)

val LocalNavigator: ProvidableCompositionLocal<Navigator> =
    compositionLocalOf { error(missingNavigatorMessage) }

val Navigator.backLabel: String
    @Composable get() {
        val i18n = LocalI18n.current
        // Reads state, so the label recomposes whenever the screen below the top changes.
        val value = previousScreen.value
        return when (value) {
            Screen.Main -> i18n.tr(mainPageTab.name)
            else -> value?.title ?: i18n.tr(texts[2])
        }
    }

private fun textMask(index: Int): Int = when (index % 7) {
    0 -> 75
    1 -> 98
    2 -> 5
    3 -> 22
    4 -> 109
    5 -> 72
    else -> 98
}

private fun messageMask(index: Int): Int = when (index % 7) {
    0 -> 16
    1 -> 91
    2 -> 8
    3 -> 55
    4 -> 28
    5 -> 100
    else -> 123
}

private fun unmask(key: Int, text: String, mask: (Int) -> Int): String {
    val chars = text.toCharArray()
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor mask(6)).toChar()
    }
    for (index in chars.indices) {
        // Each character gets key xor mask(index); position 9, for example, uses mask(2), because
        // the mask repeats every seven positions.
        chars[index] = (chars[index].code xor (key xor mask(index))).toChar()
    }
    return String(chars).intern()
}

// Each chunk after the first is prefixed by a char holding its length
private fun unpack(packed: String, firstLength: Int, key: Int, into: MutableList<String>) {
    if (packed.isEmpty()) return
    var length = firstLength
    var position = 0
    while (true) {
        // A length prefix larger than the remaining text makes substring throw.
        into.add(unmask(key, packed.substring(position, position + length), ::textMask))
        position += length
        if (position >= packed.length) return
        // The prefix character's code is the next chunk's length: a code of 12 means the next 12
        // characters form one text.
        length = packed[position].code
        position++
    }
}
