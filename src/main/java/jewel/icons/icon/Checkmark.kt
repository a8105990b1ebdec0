/*
 * Builds the 24 dp checkmark vector the first time Icon.Checkmark is read and caches it in a
 * private file-level variable. Its name is slot 0 of checkmarkStrings, a lazily built array. A
 * loop fills it by reading length-prefixed chunks and decoding each with this file's key 81 and
 * its own seven-entry table. The private xorChars and decodeString are scoped to this file.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import jewel.icons.Icon

val Icon.Checkmark: ImageVector get() {
    // Later reads return the cached vector without rebuilding it.
    if (_checkmark != null) return _checkmark!!
    _checkmark = ImageVector.Builder(
        name = checkmarkStrings[0],
        defaultWidth = 24f.dp,
        defaultHeight = 24f.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // One closed outline: a short stroke down-left from the tip at (8.416, 20.414) and a long
        // stroke up to (22.623, 6.207). Parallel edges are offset by (1.414, 1.414), so each bar
        // is 2 units thick.
        path(
            fill = SolidColor(Color(0xFF19191C)),
            stroke = null,
            strokeLineWidth = 0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4f,
            pathFillType = PathFillType.EvenOdd,
        ) {
            moveTo(8.416f, 20.414f)
            lineTo(2.293f, 14.291f)
            lineTo(3.707f, 12.877f)
            lineTo(8.416f, 17.586f)
            lineTo(21.209f, 4.793f)
            lineTo(22.623f, 6.207f)
            lineTo(8.416f, 20.414f)
            close()
        }
    }.build()
    return _checkmark!!
}

/**
 * Cache behind Icon.Checkmark; it stays null until the first read.
 */
@Suppress("ObjectPropertyName")
private var _checkmark: ImageVector? = null

// Decodes the encoded strings used by this file; each chunk is prefixed by its length.
private val checkmarkStrings by lazy {
    // Slots start non-null, so requireNoNulls at the end cannot fail on unfilled entries.
    val result = Array<String?>(2) { "" }
    with(result) {
        var index = 0
        val k = ""
        val n = k.length
        var delta: Char = '\t'
        var i = -1
        while (true) {
            if (n == 0) break
            i++
            set(index++,
                decodeString(
                    81,
                    xorChars("".substring(i, i + delta.code))
                )
            )
            // Skips past the decoded chunk so that k[i] is the next chunk's length.
            i += delta.code
            if (i >= n) break
            delta = k[i]
        }
    }
    result.requireNoNulls()
}

@Suppress("NOTHING_TO_INLINE")
private inline fun xorChars(x: String): CharArray {
    val chars = x.toCharArray()
    // Only single-character chunks get this extra XOR.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x4e).toChar()
    }
    return chars
}

private fun decodeString (key: Int, value: CharArray): String {
    val size =  value.size
    var index  =  0
    while (size > index) {
        // Each position is XORed with key 81 and the table char for index modulo 7, overwriting
        // the array.
        value[index] = (value[index].code xor (key xor (when (index % 7) {
            0 -> '{'
            1 -> '^'
            2 -> '.'
            3 -> '}'
            4 -> '\u000F'
            5 -> '0'
            else -> 'N'
        }).code)).toChar()
        index++
    }
    return String(value).intern()
}
