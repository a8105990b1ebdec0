/*
 * Provides a text input that records a keyboard shortcut instead of accepting typed text. Key
 * events go first to HotkeyKeyPreviewHandler, which gets the recorded state, the current value and
 * onValueChange. Typed edits are dropped through a no-op change handler. The shown text is the
 * recorded value passed through beautifyShortcut. convertToShortcut turns an AWT key event into a
 * shortcut string built from a decoded table of labels. A description fades in below the field
 * only while the value is non-empty.
 */
package compose.components.form

import androidx.compose.animation.animateContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.demo.LocalI18n

import compose.components.decorations.FadeInOut
import compose.components.decorations.defaultTween

import java.awt.event.KeyEvent

import jewel.Input

@Suppress("FunctionName")
@Composable
fun HotkeyInput(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isErrorValue: Boolean = false,
) {
    val i18n = LocalI18n.current
    // Keyed on value: when the caller passes a new value, the recorded state resets to that value.
    val recordedValue = remember(value) {
        mutableStateOf(value)
    }

    // Field's size animates with the shared tween, so the message row appearing or disappearing
    // resizes it smoothly; the caller's modifier goes to the input, not to the field.
    Field(
        modifier = Modifier.animateContentSize(defaultTween()),
        fieldRow = {
            val beautified = beautifyShortcut(recordedValue.value)
            val textFieldValue = TextFieldValue(beautified, TextRange(beautified.length))
            val preview = remember(recordedValue, onValueChange, value) {
                // The handler is rebuilt when the state object, the callback or the value changes,
                // so it never holds an outdated callback.
                HotkeyKeyPreviewHandler(recordedValue, value, onValueChange)
            }

            Input(
                value = textFieldValue,
                onValueChange = HotkeyNoOpValueChange,
                modifier = modifier.onPreviewKeyEvent(preview),
                enabled = enabled,
                readOnly = readOnly,
                label = label,
                isError = isErrorValue,
            )
        },
        messageRow = {
            FadeInOut(visible = value.isNotEmpty(), content = {
                with(HotkeyDescriptionContent(i18n, onValueChange)) { Content() }
            })
        },
    )
}

/**
 * Returns the input unchanged when it is empty or when not on macOS. On macOS, it removes a series
 * of table entries in a fixed order, so an earlier removal can change what a later one matches.
 */
@Composable
private fun beautifyShortcut(s: String): String {
    if (s.isEmpty()) return s

    if (OS.isMac.not()) return s

    return s.replace("", "")
        .replace(decodedStrings[9], "")
        .replace(decodedStrings[21], "")
        .replace(decodedStrings[2], "")
        .replace(decodedStrings[20], "")
        .replace(decodedStrings[1], "")
        .replace(decodedStrings[17], "")
        .replace(decodedStrings[18], "")
        .replace(decodedStrings[13], "")
        .replace(decodedStrings[0], "")
        .replace(decodedStrings[10], "")
        .replace(decodedStrings[16], "")
        .replace(decodedStrings[6], "")
}

/**
 * Concatenates modifier labels and then the key label, with no separator. The modifier order is
 * Control, Alt, Shift, Meta on macOS. Elsewhere, it is Control, Meta, Shift, Alt, then AltGraph,
 * which only the non-mac branch adds.
 */
fun convertToShortcut(e: KeyEvent): String {
    val text = mutableListOf<String>()

    if (OS.isMac) {
        if (e.isControlDown) text.add(decodedStrings[5])
        if (e.isAltDown) text.add(decodedStrings[22])
        if (e.isShiftDown) text.add(decodedStrings[19])
        if (e.isMetaDown) text.add(decodedStrings[3])
    } else {
        if (e.isControlDown) text.add(decodedStrings[5])
        if (e.isMetaDown) text.add(decodedStrings[3])
        if (e.isShiftDown) text.add(decodedStrings[19])
        if (e.isAltDown) text.add(decodedStrings[22])
        if (e.isAltGraphDown) text.add(decodedStrings[11])
    }

    // A key with a character uses its key code as a char and upper-cases letters; for example,
    // Shift with key code 65 gives the Shift label followed by "A". Escape gets its own table
    // label.
    if (e.keyChar != KeyEvent.CHAR_UNDEFINED) {
        val keyChar = e.keyCode.toChar()
        val keyValue = if (keyChar.isLetter()) keyChar.uppercaseChar().toString() else keyChar.toString()

        text.add(when(keyValue) {
            "\u001B" -> decodedStrings[14]
            else -> keyValue
        })
    } else if (e.isActionKey) {
        // A key without a character adds a part only when it is an action key, named by AWT; a
        // bare modifier press adds no key part.
        text.add(KeyEvent.getKeyText(e.keyCode))
    }

    return text.joinToString("")
}

// String table: two encoded blocks of length-prefixed chunks, each chunk XOR-decoded with its block key.
private val decodedStrings: Array<String> = run {
    val strings = Array<String?>(23) { "" }
    var count = 0
    var data = ""
    var chunkLength = 4
    var key = 93
    var secondBlock = false
    var pos = -1
    // Decodes the first block with chunk length 4 and key 93, then resets the position and decodes
    // the second block with chunk length 3 and key 99. secondBlock ends the loop after that block.
    while (true) {
        if (data.isEmpty()) break
        pos++
        strings[count++] = decodeChars(key, maskChars(data.substring(pos, pos + chunkLength)))
        pos += chunkLength
        if (pos < data.length) {
            chunkLength = data[pos].code
            continue
        }
        if (secondBlock) break
        data = ""
        chunkLength = 3
        key = 99
        secondBlock = true
        pos = -1
    }
    // Every slot is initialized at creation, so no entry is null.
    @Suppress("UNCHECKED_CAST")
    strings as Array<String>
}

/**
 * Single-char chunks get an extra XOR with 0x18; longer ones are left to decodeChars alone.
 */
private fun maskChars(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x18).toChar()
    }
    return chars
}

/**
 * XORs each char with key xor a mask picked by index % 7 (index 9 uses the mask for 2), then
 * interns the string.
 */
private fun decodeChars(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 63
            1 -> 87
            2 -> 116
            3 -> 108
            4 -> 44
            5 -> 121
            else -> 24
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
