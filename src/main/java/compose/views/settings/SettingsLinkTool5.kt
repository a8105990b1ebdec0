/*
 * Records a mouse-driven open action on a UIToolAction for a settings link. Its three-entry table
 * is decoded once at object initialization, and entries 1 and 0 become the tool and link type.
 */
package compose.views.settings

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

internal object SettingsLinkTool5 : Function1<UIToolAction, Unit> {
    // Length-prefixed chunks, each XOR-decoded with a fixed key.
    @Suppress("UNCHECKED_CAST")
    private val decodedStrings: Array<String> = run {
        // Non-null initial slots let the unchecked cast hold. More than three chunks would overrun
        // the array.
        val result = Array<String?>(3) { "" }
        var count = 0
        val encoded = ""
        val length = encoded.length
        var chunkLength = 12
        // The first chunk is 12 chars, so chars 0 to 11 are decoded. Char 12 gives the next
        // length, and the pre-increment skips it so the next chunk starts at 13.
        var index = -1
        while (true) {
            if (encoded.isEmpty()) break
            index++
            result[count++] = decode(65, toChars(encoded.substring(index, index + chunkLength)))
            index += chunkLength
            if (index >= length) {
                break
            }
            // Each later chunk length is read as the code of a single char.
            chunkLength = encoded[index].code
        }
        result as Array<String>
    }

    private fun toChars(value: String): CharArray {
        val chars = value.toCharArray()
        if (chars.size < 2) {
            // Single-char chunks are XORed with 0x31 first, then decoded like any other chunk.
            chars[0] = (chars[0].code xor 0x31).toChar()
        }
        return chars
    }

    // XORs each char with the key combined with a position-dependent mask.
    private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
            // The masks repeat every seven positions. With key 65, position 0 is XORed with 65 xor
            // 72 = 9.
            val mask = when (index % 7) {
                0 -> 72
                1 -> 59
                2 -> 110
                3 -> 73
                4 -> 82
                5 -> 42
                else -> 49
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        // intern hands back the pooled copy, so repeated values share storage.
        return String(chars).intern()
    }

    override fun invoke(action: UIToolAction) {
        action.action = UIAction.OPEN
        action.generator = UIGenerator.MOUSE
        action.tool = decodedStrings[1]
        action.linkType = decodedStrings[0]
    }
}
