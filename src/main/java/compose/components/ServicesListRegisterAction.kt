/*
 * Fills in a UI service-action statistics record for a registration started from the services tab,
 * for a logger to apply as a callback. Invoke sets the action, the source and the caller's
 * generator. It takes the service name from slot 1 of a two-slot table, which this class's own
 * companion object unpacks once, with its own key, first length and masks.
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

internal class ServicesListRegisterAction(private val eventGenerator: FusEnums.UIGenerator) : Function1<FusFieldDescriptions.UIServiceAction, Unit> {
    override fun invoke(action: FusFieldDescriptions.UIServiceAction) {
        action.action = FusEnums.UIAction.REGISTER
        action.generator = eventGenerator
        action.source = FusEnums.UISource.SERVICE_TAB
        action.service = strings[1]
    }

    companion object {
        private val strings: Array<String>

        // Unpacks the length-prefixed encoded string table.
        init {
            val result = Array<String?>(2) { "" }
            var index = 0
            val packed = ""
            val length = "".length
            // The first chunk's length is fixed here; each later length is read from the char just
            // before that chunk.
            var chunk = 15
            // At -1, the increment at the loop top steps over each length char before the
            // substring is cut.
            var position = -1
            while (true) {
                if (packed.isEmpty()) break
                position++
                val decoded = decode(16, prepare(packed.substring(position, position + chunk)))
                result[index++] = decoded
                position += chunk
                if (position >= length) {
                    break
                }
                // Reads the length char that follows the chunk just taken.
                chunk = packed[position].code
            }
            @Suppress("UNCHECKED_CAST")
            strings = result as Array<String>
        }

        private fun prepare(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                // Only a single-char chunk gets this pre-XOR; longer chunks go to decode
                // unchanged.
                chars[0] = (chars[0].code xor 0x4e).toChar()
            }
            return chars
        }

        // XORs every char with the key and a repeating 7-entry mask.
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask depends on index % 7, so index 8 reuses the mask of index 1.
                val mask = when (index % 7) {
                    0 -> 5
                    1 -> 61
                    2 -> 124
                    3 -> 104
                    4 -> 50
                    5 -> 83
                    else -> 78
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // Interning lets equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
