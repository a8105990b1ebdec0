/*
 * Builds the 24 dp clear (X) vector on the first read of Icon.Clear and caches it in a private
 * file-level variable. The name is slot 0 of clearStrings, which is lazily filled by a loop. It
 * reads length-prefixed chunks, applies xorChars to single-char chunks, then runs decodeString
 * with key 53 and this file's seven-entry table.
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

val Icon.Clear: ImageVector get() {
    // Once built, the same instance is returned on every read.
    if (_clear != null) return _clear!!
    _clear = ImageVector.Builder(
        name = clearStrings[0],
        defaultWidth = 24f.dp,
        defaultHeight = 24f.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // One 12-vertex outline traces two crossing diagonal bars. The inner corners (12, 10.586),
        // (10.586, 12), (12, 13.414) and (13.414, 12) sit 1.414 units from the centre, so each bar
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
            moveTo(19.707f, 5.707f)
            lineTo(18.293f, 4.293f)
            lineTo(12.0f, 10.586f)
            lineTo(5.707f, 4.293f)
            lineTo(4.293f, 5.707f)
            lineTo(10.586f, 12.0f)
            lineTo(4.293f, 18.293f)
            lineTo(5.707f, 19.707f)
            lineTo(12.0f, 13.414f)
            lineTo(18.293f, 19.707f)
            lineTo(19.707f, 18.293f)
            lineTo(13.414f, 12.0f)
            lineTo(19.707f, 5.707f)
            close()
        }
    }.build()
    return _clear!!
}

/**
 * Cache behind Icon.Clear; it stays null until the first read.
 */
@Suppress("ObjectPropertyName")
private var _clear: ImageVector? = null

// Decodes the encoded strings used by this file; each chunk is prefixed by its length.
private val clearStrings by lazy {
    val result = Array<String?>(2) { "" }
    with(result) {
        var index = 0
        val k = ""
        val n = k.length
        // Length of the first chunk; later lengths come from k after each chunk.
        var delta: Char = '\u0005'
        var i = -1
        while (true) {
            if (n == 0) break
            i++
            set(index++,
                decodeString(
                    53,
                    xorChars("".substring(i, i + delta.code))
                )
            )
            // With delta 5, the first chunk covers positions 0–4 and the next length is read at
            // position 5.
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
    if (chars.size < 2) {
        // A single-character chunk is XORed here with a constant before the shared decode pass.
        chars[0] = (chars[0].code xor 0x55).toChar()
    }
    return chars
}

private fun decodeString (key: Int, value: CharArray): String {
    val size =  value.size
    var index  =  0
    while (size > index) {
        // The key is combined with a table char chosen by index modulo 7, so positions 0 and 7 use
        // the same entry.
        value[index] = (value[index].code xor (key xor (when (index % 7) {
            0 -> 'Q'
            1 -> 'p'
            2 -> 'F'
            3 -> '\u0019'
            4 -> 'L'
            5 -> 'T'
            else -> 'U'
        }).code)).toChar()
        index++
    }
    return String(value).intern()
}
