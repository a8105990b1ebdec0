/*
 * Shows a labelled text input above a secondary line that echoes the typed text, all inside a
 * file-private object. Typing reaches a remembered KitchenSinkInputChange that writes the
 * remembered state, and that write recomposes both the input and the echo. Placeholder, label and
 * echo texts come from a twelve-slot table that unpackStrings fills from two packed parts through
 * unpack, prepare and decode.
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

private object KitchenSinkInput {

    @Composable
    operator fun invoke(scope: RowScope) {
        // Remembered so the text survives recomposition; it starts empty.
        val inputState = remember { mutableStateOf("") }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Keyed on the state, the remembered handler stays the same instance across
            // recompositions and is rebuilt only if the state object changes.
            Input(
                text = inputState.value,
                onValueChange = remember(inputState) { KitchenSinkInputChange(inputState) },
                placeholder = strings[7],
                label = strings[8],
            )
            Spacer(Modifier.height(0.75.unit))
            // With nothing typed the echo falls back to strings[10]: typed "ab" shows strings[3] +
            // "ab", and empty input shows strings[3] + strings[10].
            SecondaryText(strings[3] + inputState.value.ifEmpty { strings[10] })
        }
    }

    private val strings: Array<String> = unpackStrings()

    // The string table is stored in two packed parts, each decoded with its own key.
    @Suppress("UNCHECKED_CAST")
    private fun unpackStrings(): Array<String> {
        val result = Array<String?>(12) { "" }
        var count = 0
        // The first part uses key 77 and a first chunk 33 long. The returned count is the next
        // free slot, so the second part appends after it.
        count = unpack("", 33, 77, result, count)
        // The second part uses key 81 and a first chunk 3 long; its returned count is not needed
        // because nothing follows.
        unpack("", 3, 81, result, count)
        return result as Array<String>
    }

    // Each chunk is prefixed by its length stored as a character; the first length is given.
    private fun unpack(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
        // Returns the index after the last slot written, so chained calls fill the table without
        // gaps; the parts together must not hold more than twelve chunks.
        var count = start
        var index = -1
        var length = firstLength
        // A packed part with no characters writes nothing and returns start unchanged.
        if (packed.isEmpty()) return count
        while (true) {
            // index starts at -1, so this lands on 0 for the first chunk and steps over the length
            // character for later ones.
            index++
            into[count++] = decode(key, prepare(packed.substring(index, index + length)))
            index += length
            if (index >= packed.length) {
                return count
            }
            // The character at index is the next chunk's length, read as its code.
            length = packed[index].code
        }
    }

    private fun prepare(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
            // Only a one-character chunk gets this extra xor before decoding.
            chars[0] = (chars[0].code xor 9).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            // The mask cycles with index % 7, so index 8 reuses the entry for 1; each character is
            // xored with key xor mask.
            val mask = when (i % 7) {
                0 -> 110
                1 -> 111
                2 -> 61
                3 -> 13
                4 -> 120
                5 -> 57
                else -> 9
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        // Interned so equal results share one instance.
        return String(chars).intern()
    }
}
