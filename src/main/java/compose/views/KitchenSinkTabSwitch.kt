/*
 * Shows a five-tab switch whose titles come from an eight-slot string table decoded in init from
 * two blobs of length-prefixed chunks. The composable tabSwitchRow is passed to Row as its
 * content. The selected index is local remembered state that the switch's callback writes
 * directly.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import jewel.unit

internal object KitchenSinkTabSwitch {

    /**
     * Every slot starts as a non-null string and decodeString returns non-null, so the !! reads in
     * tabSwitchRow never throw.
     */
    private val strings = Array<String?>(8) { "" }

    init {
        // Two encoded blobs of length-prefixed chunks; the first is decoded with key 39, the second with key 95
        var count = 0
        var blob = ""
        var length = blob.length
        var chunkLength = 37
        // position starts at -1 so the first chunk reads from 0. With a first length of 37, the
        // next length sits at 37 and the next chunk starts at 38.
        var position = -1
        var key = 39
        var lastBlob = false
        while (true) {
            if (blob.isEmpty()) break
            position++
            strings[count++] = decodeString(key, stringToChars(blob.substring(position, position + chunkLength)))
            position += chunkLength
            if (position < length) {
                chunkLength = blob[position].code
                continue
            }
            // Once the first blob is used up, the state resets for the second (first chunk 5, key
            // 95); running out of the second ends the loop.
            if (lastBlob) break
            lastBlob = true
            blob = ""
            length = blob.length
            chunkLength = 5
            position = -1
            key = 95
        }
    }

    /**
     * Tabs use table slots 2, 1, 7, 6 and 3 in that order, and the third and fifth tabs are
     * disabled. The list is rebuilt on every recomposition, unlike the remembered list in
     * KitchenSinkNumberedTabs. The callback ignores its second argument and writes the picked
     * index into the delegated state, which recomposes the switch with that index as currentIndex.
     */
    val tabSwitchRow: @Composable RowScope.() -> Unit = {
        var currentIndex: Int by remember { mutableStateOf(0) }
        val tabs = listOf(
            TabSwitchItemTitleImpl(
                title = strings[2]!!,
                content = { },
            ),
            TabSwitchItemTitleImpl(
                title = strings[1]!!,
                content = { },
            ),
            TabSwitchItemTitleImpl(
                title = strings[7]!!,
                enabled = false,
                content = { },
            ),
            TabSwitchItemTitleImpl(
                title = strings[6]!!,
                content = { },
            ),
            TabSwitchItemTitleImpl(
                title = strings[3]!!,
                enabled = false,
                content = { },
            ),
        )

        TabSwitch(
            tabs = tabs,
            currentIndex = currentIndex,
            { index, _ -> currentIndex = index },
            spacing = 0.unit,
        )
    }

    private fun stringToChars(s: String): CharArray {
        val chars = s.toCharArray()
        // Only a one-character chunk gets this extra xor.
        if (chars.size < 2) chars[0] = (chars[0].code xor 0x43).toChar()
        return chars
    }

    private fun decodeString(k: Int, chars: CharArray): String {
        for (i in chars.indices) {
            // The value is chosen by index % 7 and combined with the key; index 7 wraps to the
            // first entry.
            val appCode = when (i % 7) {
                0 -> 22
                1 -> 14
                2 -> 23
                3 -> 32
                4 -> 111
                5 -> 69
                else -> 67
            }
            chars[i] = (chars[i].code xor (k xor appCode)).toChar()
        }
        // Interned so equal strings share one instance.
        return String(chars).intern()
    }
}
