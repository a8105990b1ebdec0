/*
 * Shows a labelled text input and, beneath it, a secondary line that echoes what was typed. The
 * text lives in a remembered MutableState. The input reports each change to a
 * KitchenSinkDelayedInputChange, which writes the state, and that write recomposes both the input
 * and the echo. Label, placeholder and echo texts come from a twelve-slot table that init fills
 * from two encoded blobs.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import compose.components.decorations.SecondaryText

import jewel.Input
import jewel.unit

object KitchenSinkDelayedInput {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Remembered so the typed text survives recomposition; it starts empty.
        val state = remember { mutableStateOf("") }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The handler is remembered with the state as key, so the same instance is passed on
            // every recomposition and is rebuilt only if the state object itself changes.
            Input(
                state.value,
                Modifier,
                400L,
                remember(state) { KitchenSinkDelayedInputChange(state) },
                label = strings[10],
                placeholder = strings[7]
            )
            Spacer(Modifier.height(0.75.unit))
            // With nothing typed the suffix falls back to strings[4]: typed "ab" shows strings[9]
            // + "ab", and an empty state shows strings[9] + strings[4].
            SecondaryText(strings[9] + state.value.ifEmpty { strings[4] })
        }
    }

    private val strings: Array<String>

    // Strings are stored as length-prefixed encoded chunks of two source strings, each with its own key.
    init {
        val array = Array<String?>(12) { "" }
        var index = 0
        var s = ""
        var length = s.length
        // The first blob starts with a 33-character chunk and decodes with key 100; the length
        // characters between chunks set the rest.
        var chunk = 33
        // pos starts at -1 so the first increment reads from 0. After a 33-character chunk the
        // next length sits at 33 and that chunk starts at 34.
        var pos = -1
        var key = 100
        var second = false
        while (true) {
            if (s.isEmpty()) break
            pos++
            array[index++] = s.substring(pos, pos + chunk)
                .toScrambledChars()
                .decodeString(key)
            pos += chunk
            if (pos < length) {
                chunk = s[pos].code
                continue
            }
            // Once the first blob is used up, the state resets for the second blob (first chunk
            // 27, key 95). Running out of the second blob ends the loop.
            if (second) {
                break
            }
            s = ""
            length = s.length
            chunk = 27
            pos = -1
            key = 95
            second = true
        }
        @Suppress("UNCHECKED_CAST")
        strings = array as Array<String>
    }

    private fun String.toScrambledChars(): CharArray {
        val chars = toCharArray()
        if (chars.size < 2) {
            // Only a one-character chunk gets this extra xor with a fixed byte.
            chars[0] = (chars[0].code xor 0x53).toChar()
        }
        return chars
    }

    private fun CharArray.decodeString(key: Int): String {
        for (index in indices) {
            // The mask cycles by index % 7 and is combined with the key before the xor, so index 8
            // reuses the entry for 1.
            val mask = when (index % 7) {
                0 -> 49
                1 -> 103
                2 -> 84
                3 -> 94
                4 -> 112
                5 -> 114
                else -> 83
            }
            this[index] = (this[index].code xor (key xor mask)).toChar()
        }
        // Interned so equal decoded strings share one instance.
        return String(this).intern()
    }
}
