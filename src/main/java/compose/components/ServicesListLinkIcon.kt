/*
 * Draws an external-link icon whose description is the third decoded entry, translated through the
 * LocalI18n composition local. The icon is shifted 2 dp left of wherever the caller's modifier
 * puts it. The three-entry table is built once at object init. A packed literal is split into
 * length-prefixed chunks, and each chunk is XOR-decoded with key 11.
 */
package compose.components

import androidx.compose.foundation.layout.offset
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.demo.LocalI18n
import jewel.icons.Icon
import jewel.icons.icon.externalLink

object ServicesListLinkIcon {
    /**
     * The offset is chained after the caller's modifier, so the shift applies on top of the
     * caller's own layout.
     */
    @Composable
    operator fun invoke(modifier: Modifier) =
        Icon(
            imageVector = Icon.externalLink,
            contentDescription = LocalI18n.current.tr(strings[2]),
            modifier = modifier.offset(x = (-2).dp),
        )

    @Suppress("UNCHECKED_CAST")
    private val strings: Array<String> = run {
        // Undoes the XOR masking of one packed chunk; very short chunks get an extra mask on the first char
        fun String.decodeString(key: Int): String {
            return this.toCharArray().let {
                // Chunks shorter than two chars get an extra XOR with 26 on their first char
                // before the per-index mask.
                if (it.size < 2) {
                    it[0] = (it[0].code xor 26).toChar()
                }
                it
            }.mapIndexed { i, c ->
                val keyOffset = when (i % 7) {
                    0 -> 21
                    1 -> 36
                    2 -> 114
                    3 -> 126
                    4 -> 112
                    5 -> 56
                    else -> 26
                }
                (c.code xor (key xor keyOffset)).toChar()
            }.joinToString("").intern()
        }
        var i = 0
        val partial = Array<String?>(3) { "" }
        // The first chunk has no length char before it, so its length of 28 is fixed here; later
        // lengths come from the packed text.
        var chunkLength = 28
        var i2 = -1
        val start = ""
        // Chunks after the first carry their length in the char before them
        while (true) {
            if (start.isEmpty()) break
            i2++
            partial[i++] = start.substring(i2, i2 + chunkLength).decodeString(11)
            i2 += chunkLength
            // The loop ends once the cursor passes the end. A length char reaching past the end
            // would make substring throw, and a fourth chunk would overflow the three-slot array.
            if (i2 >= start.length) break
            chunkLength = start[i2].code
        }
        partial as Array<String>
    }
}
