/*
 * Shows a hotkey tooltip whose text is a decoded key translated through i18n. It lists two
 * hotkeys: the dragUp binding and a plain Down arrow. The key is decoded once at object init.
 */
package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.i18n.i18n
import compose.jewel.HotkeyTooltip
import compose.navigation.Hotkey
import compose.navigation.dragUp
import java.awt.event.KeyEvent

object ToolsListHotkeyTooltip {
    @Composable
    operator fun invoke() =
        HotkeyTooltip(
            i18n.tr(tooltipKey),
            arrayOf(dragUp, Hotkey(KeyEvent.VK_DOWN)),
        )

    private val tooltipKey = "".toCharArray().decodeString(59)

    // Undoes the XOR masking of an embedded literal; very short literals get an extra mask on the first char
    private fun CharArray.decodeString(key: Int): String {
        // A single-char array is XORed with 70 in place before the per-index mask.
        if (this.size == 1) {
            this[0] = (this[0].code xor 70).toChar()
        }
        return this.mapIndexed { i, c ->
            val keyOffset = when (i % 7) {
                // With key 59, index 0 XORs by 59 xor 20 = 47.
                0 -> 20
                1 -> 78
                2 -> 34
                3 -> 27
                4 -> 100
                5 -> 118
                else -> 70
            }
            (c.code xor (key xor keyOffset)).toChar()
        }.joinToString("").intern()
    }
}
