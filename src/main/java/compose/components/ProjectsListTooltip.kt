/*
 * Shows a 16 dp image inside a tooltip area. The caller's text serves both as the tooltip text and
 * as the image's content description. The icon path is decoded on every composition. When it comes
 * out empty, a solid blue ColorPainter is drawn instead of loading a resource.
 */
package compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.jewel.TooltipArea

object ProjectsListTooltip {
    @Composable
    operator fun invoke(text: String) {
        TooltipArea(
            text
        ) {
            val iconPath = "".toCharArray().decodeString(12)
            Image(
                if (iconPath.isEmpty()) ColorPainter(Color(0xFF3574F0)) else painterResource(iconPath),
                text,
                Modifier.size(16.dp)
            )
        }
    }

    // Undoes the XOR masking of an embedded literal; very short literals get an extra mask on the first char
    private fun CharArray.decodeString(key: Int): String {
        // For single-char input the extra XOR with 114 mutates the receiver array itself, before
        // the per-index mask runs.
        if (this.size == 1) {
            this[0] = (this[0].code xor 114).toChar()
        }
        return this.mapIndexed { i, c ->
            val keyOffset = when (i % 7) {
                0 -> 55
                1 -> 5
                2 -> 30
                3 -> 119
                4 -> 1
                5 -> 80
                else -> 114
            }
            (c.code xor (key xor keyOffset)).toChar()
        }.joinToString("").intern()
    }
}
