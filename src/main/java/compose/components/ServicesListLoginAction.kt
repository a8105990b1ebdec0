/*
 * Fills in a UI service-action statistics record for a login started from the services tab, so
 * that a logger can apply it as a callback. Invoke sets the action, the source and the caller's
 * generator. It takes the service name from a two-slot string table, which the companion object
 * unpacks once when the class is first used.
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

internal class ServicesListLoginAction(private val eventGenerator: FusEnums.UIGenerator) : Function1<FusFieldDescriptions.UIServiceAction, Unit> {
    override fun invoke(action: FusFieldDescriptions.UIServiceAction) {
        action.action = FusEnums.UIAction.LOGIN
        action.generator = eventGenerator
        action.source = FusEnums.UISource.SERVICE_TAB
        // Reads slot 0 of the table that the companion init fills.
        action.service = strings[0]
    }

    companion object {
        private val strings: Array<String>

        // Unpacks the length-prefixed encoded string table.
        init {
            val result = Array<String?>(2) { "" }
            var index = 0
            val packed = ""
            val length = "".length
            // Each later chunk is preceded by a char whose code gives that chunk's length; only
            // the first length is fixed here.
            var chunk = 5
            // Starting at -1 lets the increment at the top of the loop step over the length char
            // before each chunk is cut.
            var position = -1
            while (true) {
                if (packed.isEmpty()) break
                position++
                val decoded = decode(72, prepare(packed.substring(position, position + chunk)))
                result[index++] = decoded
                position += chunk
                if (position >= length) {
                    break
                }
                // Reads the length char that sits right after the chunk just taken.
                chunk = packed[position].code
            }
            @Suppress("UNCHECKED_CAST")
            strings = result as Array<String>
        }

        private fun prepare(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                // A single-char chunk gets this extra XOR before decode applies the masks.
                chars[0] = (chars[0].code xor 9).toChar()
            }
            return chars
        }

        // XORs every char with the key and a repeating 7-entry mask.
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask cycles every seven chars, so index 9 reuses the mask of index 2.
                val mask = when (index % 7) {
                    0 -> 43
                    1 -> 119
                    2 -> 117
                    3 -> 13
                    4 -> 46
                    5 -> 97
                    else -> 9
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
