/*
 * Wraps a 16 dp image in a tooltip area. The tooltip text is the second entry of a decoded table,
 * while the caller's toolDesc is only the image's content description. The icon path is decoded on
 * each composition. When it is empty, a solid green ColorPainter stands in for a resource. Two
 * separate XOR decoders exist, each with its own masks: one for the inline path with key 3, and
 * one local to the table initializer with key 113.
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

object ServicesListTooltip {
    @Composable
    operator fun invoke(
        toolDesc: String,
    ) {
        // The visible tooltip text is fixed for this object; toolDesc only reaches accessibility.
        TooltipArea(
            strings[1]
        ) {
            val iconPath = "".toCharArray().decodeString(3)
            Image(
                painter = if (iconPath.isEmpty()) ColorPainter(Color(0xFF2E9E5B)) else painterResource(iconPath),
                contentDescription = toolDesc,
                modifier = Modifier.size(16.dp)
            )
        }
    }

    // Undoes the XOR masking of an embedded literal; very short literals get an extra mask on the first char
    private fun CharArray.decodeString(key: Int): String {
        // The extra XOR with 75 for a single char is applied in place on the receiver.
        if (this.size == 1) {
            this[0] = (this[0].code xor 75).toChar()
        }
        return this.mapIndexed { i, c ->
            val keyOffset = when (i % 7) {
                // With key 3, index 0 XORs by 3 xor 8 = 11 and index 1 by 3 xor 100 = 103.
                0 -> 8
                1 -> 100
                2 -> 41
                3 -> 97
                4 -> 106
                5 -> 2
                else -> 75
            }
            (c.code xor (key xor keyOffset)).toChar()
        }.joinToString("").intern()
    }

    /**
     * Holds two entries; the cast at the end relies on every slot starting non-null.
     */
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        // Undoes the XOR masking of one packed chunk; very short chunks get an extra mask on the first char
        fun String.decodeString(key: Int): String {
            return this.toCharArray().let {
                if (it.size < 2) {
                    it[0] = (it[0].code xor 11).toChar()
                }
                it
            }.mapIndexed { i, c ->
                val keyOffset = when (i % 7) {
                    0 -> 23
                    1 -> 68
                    2 -> 101
                    3 -> 104
                    4 -> 13
                    5 -> 114
                    else -> 11
                }
                (c.code xor (key xor keyOffset)).toChar()
            }.joinToString("").intern()
        }
        var i = 0
        val partial = Array<String?>(2) { "" }
        // The first chunk's length is fixed at 15; each later length is read from the char that
        // precedes its chunk.
        var chunkLength = 15
        var i2 = -1
        val start = ""
        // Chunks after the first carry their length in the char before them
        while (true) {
            if (start.isEmpty()) break
            i2++
            partial[i++] = start.substring(i2, i2 + chunkLength).decodeString(113)
            i2 += chunkLength
            if (i2 >= start.length) break
            chunkLength = start[i2].code
        }
        partial as Array<String>
    }
}
