/*
 * Renders a three-option theme toggle inside a row, keeping the chosen Theme in remembered Compose
 * state that starts at Light. The group reads the selection through currentTheme and writes it
 * through setTheme. Its labels come from a string table built once at object initialization from
 * packed chunks that are XOR-decoded.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.jetbrains.toolbox.datamodel.Theme

import compose.jewel.ToggleButtonGroup
import compose.jewel.ToggleButtonItem

internal object KitchenSinkThemeRow {

    @Composable
    operator fun invoke(scope: RowScope): Unit = with(scope) {
        // remember keeps this state across recompositions; without it each recomposition would
        // reset the selection to Light.
        val theme = remember { mutableStateOf(Theme.Light) }
        ToggleButtonGroup(
            currentTheme(theme),
            listOf(
                ToggleButtonItem(Theme.Light, strings[2]),
                ToggleButtonItem(Theme.System, strings[3]),
                ToggleButtonItem(Theme.Dark, strings[0]),
            ),
            remember(theme) { { newTheme: Theme -> setTheme(theme, newTheme) } }
        )
    }

    private fun currentTheme(theme: MutableState<Theme>): Theme {
        return theme.value
    }

    private fun setTheme(theme: MutableState<Theme>, newTheme: Theme) {
        theme.value = newTheme
    }

    /**
     * Filled once during object initialization; invoke reads labels from it by index.
     */
    private val strings: Array<String> = decodeStrings()

    // Each blob is a run of chunks; the first chunk's length is given separately,
    // every following chunk is preceded by a char holding its length.
    private fun decodeStrings(): Array<String> {
        val result = Array<String?>(6) { "" }
        // count runs across both blobs, so the second blob's strings follow the first's in the
        // six-slot table.
        var count = 0
        val blobs = arrayOf("", "")
        val firstLengths = charArrayOf('\u0004', '!')
        val keys = intArrayOf(19, 40)
        for (b in blobs.indices) {
            val blob = blobs[b]
            var length = firstLengths[b].code
            // Starting at -1 lets the increment at the top of each pass land on 0 for the
            // unprefixed first chunk; on later passes the same increment steps over the length
            // char.
            var pos = -1
            while (true) {
                if (blob.isEmpty()) break
                pos++
                result[count++] = decode(keys[b], unmask(blob.substring(pos, pos + length)))
                pos += length
                if (pos >= blob.length) break
                length = blob[pos].code
            }
        }
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }

    private fun unmask(s: String): CharArray {
        val chars = s.toCharArray()
        // Only single-char chunks get this extra XOR before decode.
        if (chars.size < 2) {
            chars[0] = (chars[0].code xor 0x5c).toChar()
        }
        return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
            // The mask repeats every seven positions, and each char is XORed with key xor mask;
            // index 8 gives 8 % 7 = 1, so mask 85.
            val mask = when (i % 7) {
                0 -> 72
                1 -> 85
                2 -> 52
                3 -> 8
                4 -> 63
                5 -> 85
                else -> 92
            }
            chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        // intern returns the pooled instance for equal contents.
        return String(chars).intern()
    }
}
