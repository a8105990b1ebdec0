/*
 * Renders a row's trailing element in the caller's RowScope: a translated label in body2 style, a
 * 0.55-unit gap, then an expand icon turned sideways. Both texts come from a table of four decoded
 * strings, built once when the object initializes. Entry 1 becomes the visible label and entry 0
 * the icon's description. Both pass through i18n translation.
 */
package compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import com.jetbrains.toolbox.i18n.i18n
import jewel.unit
import jewel.icons.Icon
import jewel.icons.icon.expand

object ProjectsListRowIcon {
    @Composable
    operator fun invoke(scope: RowScope) {
        // The value named contentDescription is shown as visible Text, not used for accessibility.
        val contentDescription = strings[1].let(i18n::tr)
        Text(
            text = contentDescription,
            style = MaterialTheme.typography.body2,
        )
        Spacer(
            modifier = Modifier.size(0.55.unit),
        )
        // Rotating the expand glyph 90 degrees turns it sideways; its size is in jewel units, like
        // the spacer above.
        Icon(
            imageVector = Icon.expand,
            contentDescription = i18n.tr(strings[0]),
            modifier = Modifier
                .rotate(90f)
                .size(1.125.unit),
        )
    }

    /**
     * The unchecked cast at the end is sound because every slot starts as a non-null value and is
     * only overwritten with decoded strings.
     */
    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        // Undoes the XOR masking of one packed chunk; very short chunks get an extra mask on the first char
        fun String.decodeString(key: Int): String {
            return this.toCharArray().let {
                if (it.size < 2) {
                    // A chunk of fewer than two chars gets an extra XOR with 45 on its first char,
                    // in place, before the per-index mask.
                    it[0] = (it[0].code xor 45).toChar()
                }
                it
            }.mapIndexed { i, c ->
                val keyOffset = when (i % 7) {
                    0 -> 120
                    1 -> 120
                    2 -> 50
                    3 -> 15
                    4 -> 89
                    5 -> 52
                    else -> 45
                }
                (c.code xor (key xor keyOffset)).toChar()
            }.joinToString("").intern()
        }
        var i = 0
        val partial = Array<String?>(4) { "" }
        var key = 113
        var start = ""
        var chunkLength = 6
        var i2 = -1
        // Each packed segment holds chunks whose length is stored in the char before them
        while (true) {
            if (start.isEmpty()) break
            i2++
            partial[i++] = start.substring(i2, i2 + chunkLength).decodeString(key)
            i2 += chunkLength
            if (i2 < start.length) {
                chunkLength = start[i2].code
                continue
            }
            // Key 44 marks the second segment, so finishing it ends the loop; otherwise state
            // resets for the next segment, whose first chunk length is fixed at 23.
            if (key == 44) break
            // The second segment is decoded with its own key
            start = ""
            chunkLength = 23
            i2 = -1
            key = 44
        }
        partial as Array<String>
    }
}
