/*
 * Shows a text input above a secondary line that repeats the typed text, using labels from a
 * string table built once when the file loads. The typed text lives in remembered state. The
 * input's callback writes to that state, and each recomposition reads it back into the lower line.
 * The table is filled by decodeStrings, which hands each chunk through toScrambledChars and then
 * decodeString.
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

internal val KitchenSinkRowContent: @Composable RowScope.() -> Unit = {
    val textState = remember { mutableStateOf("") }
    Column(
        Modifier,
        Arrangement.Top,
        Alignment.Start,
    ) {
        Input(
            value = textState.value,
            onTextChanged = { textState.value = it },
            label = strings[8],
            placeholder = strings[5],
        )

        Spacer(Modifier.height(0.75.unit))

        // Shows strings[7] after strings[9] while nothing is typed, otherwise the typed text.
        SecondaryText(strings[9] + with(textState.value) { if (isEmpty()) strings[7] else this })
    }
}

private val strings: Array<String> = decodeStrings()

// Builds the string table from its scrambled chunks; each chunk is prefixed by its length.
private fun decodeStrings(): Array<String> {
    // Pre-filled so no slot is null when the unchecked cast at the end runs.
    val result = Array<String?>(12) { "" }
    var count = 0
    var encoded = ""
    var length = encoded.length
    var chunkLength = '\u001b'.code
    var offset = -1
    var key = 124
    var lastSegment = false
    while (true) {
        if (encoded.isEmpty()) break
        // Skips the length character, so each chunk starts one character after its length prefix.
        offset++
        result[count++] = decodeString(key, toScrambledChars(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset < length) {
            chunkLength = encoded[offset].code
            continue
        }
        // A second segment follows the first, with its own first chunk length and key; finishing
        // it ends the loop.
        if (lastSegment) {
            break
        }
        encoded = ""
        length = encoded.length
        chunkLength = '%'.code
        offset = -1
        key = 47
        lastSegment = true
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
}

private fun toScrambledChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        // One-character chunks get an extra XOR before decodeString applies its mask.
        chars[0] = (chars[0].code xor 0x49).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask cycles every seven characters and is XORed with the key; with key 124, index 0
        // uses 124 xor 120 = 4.
        val mask = when (index % 7) {
            0 -> 120
            1 -> 49
            2 -> 64
            3 -> 111
            4 -> 94
            5 -> 80
            else -> 73
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
