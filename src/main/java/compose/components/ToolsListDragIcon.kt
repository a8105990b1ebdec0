/*
 * Shows a 2-unit drag-handle icon tinted with the theme's onSurface color, and switches the
 * pointer to a hand on hover. Its content description is decoded once, when the object
 * initializes, not on each composition.
 */
package compose.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import jewel.unit
import jewel.icons.Icon
import jewel.icons.icon.drag

object ToolsListDragIcon {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icon.drag,
            contentDescription = contentDescription,
            tint = MaterialTheme.colors.onSurface,
            modifier = Modifier.size(2.unit).pointerHoverIcon(PointerIcon.Hand),
        )
    }

    /**
     * Initialized with the object, so the decode runs once and every composition reuses the
     * interned result.
     */
    private val contentDescription = "".toCharArray().decodeString(17)

    // Undoes the XOR masking of an embedded literal; very short literals get an extra mask on the first char
    private fun CharArray.decodeString(key: Int): String {
        // A single-char array gets an extra XOR with 19 on that char, mutating it in place.
        if (this.size == 1) {
            this[0] = (this[0].code xor 19).toChar()
        }
        return this.mapIndexed { i, c ->
            val keyOffset = when (i % 7) {
                // With key 17, index 0 XORs by 17 xor 9 = 24, and the offsets repeat every 7
                // chars.
                0 -> 9
                1 -> 78
                2 -> 24
                3 -> 56
                4 -> 75
                5 -> 115
                else -> 19
            }
            (c.code xor (key xor keyOffset)).toChar()
        }.joinToString("").intern()
    }
}
