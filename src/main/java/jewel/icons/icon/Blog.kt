/*
 * Builds a 24×24 dp vector icon as an extension property on Icon, made of three solid-filled
 * shapes, and keeps it in a private file-level variable so the builder runs only on the first
 * read. The icon's name comes from blogStrings, a lazily computed array. To fill it, a loop reads
 * length-prefixed chunks, passes each one through xorChars and then decodeString, and stores the
 * results in order. Each helper is private to this file, so the same-named helpers in sibling icon
 * files do not clash.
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

val Icon.Blog: ImageVector get() {
    // Every read after the first returns the stored vector, so the path data below is built only
    // once while _blog stays set.
    if (_blog != null) return _blog!!
    // The viewport matches the 24 dp default size, so one path unit is one dp at default size.
    // Reading slot 1 of blogStrings triggers its lazy decoding on first use.
    _blog = ImageVector.Builder(
        name = blogStrings[1],
        defaultWidth = 24f.dp,
        defaultHeight = 24f.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // The outer quarter ring is 2.2 units thick: it runs from y=4 to 6.2 on the left edge and
        // from x=18.3 to 20.5 along y=20.1.
        path(
            fill = SolidColor(Color(0xFF19191C)),
            stroke = null,
            strokeLineWidth = 0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4f,
            pathFillType = PathFillType.NonZero,
        ) {
            moveTo(4.1f, 4f)
            verticalLineTo(6.2f)
            curveTo(11.6f, 6.8f, 17.5f, 12.7f, 18.3f, 20.1f)
            horizontalLineTo(20.5f)
            curveTo(19.7f, 11.5f, 12.8f, 4.6f, 4.1f, 4f)
            close()
        }
        path(
            fill = SolidColor(Color(0xFF19191C)),
            stroke = null,
            strokeLineWidth = 0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4f,
            pathFillType = PathFillType.NonZero,
        ) {
            // A smaller ring of the same 2.2-unit thickness, starting at y=10 and ending between
            // x=12.3 and 14.5 at the bottom.
            moveTo(4.1f, 10f)
            verticalLineTo(12.2f)
            curveTo(8.3f, 12.7f, 11.6f, 16f, 12.3f, 20.1f)
            horizontalLineTo(14.5f)
            curveTo(13.8f, 14.8f, 9.5f, 10.5f, 4.1f, 10f)
            close()
        }
        path(
            fill = SolidColor(Color(0xFF19191C)),
            stroke = null,
            strokeLineWidth = 0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4f,
            pathFillType = PathFillType.NonZero,
        ) {
            // A closed disc centred at (5.7, 18.7) with radius 2.2, drawn as four cubic curves,
            // one per quadrant.
            moveTo(3.5f, 18.7f)
            curveTo(3.5f, 17.5f, 4.5f, 16.5f, 5.7f, 16.5f)
            curveTo(6.9f, 16.5f, 7.9f, 17.5f, 7.9f, 18.7f)
            curveTo(7.9f, 19.9f, 6.9f, 20.9f, 5.7f, 20.9f)
            curveTo(4.5f, 20.9f, 3.5f, 19.9f, 3.5f, 18.7f)
            close()
        }
    }.build()
    return _blog!!
}

/**
 * Cache behind Icon.Blog; it stays null until the getter first runs.
 */
@Suppress("ObjectPropertyName")
private var _blog: ImageVector? = null

// Decodes the encoded strings used by this file; each chunk is prefixed by its length.
private val blogStrings by lazy {
    // Both slots start non-null, so requireNoNulls passes even for a slot the loop never fills.
    val result = Array<String?>(2) { "" }
    with(result) {
        var index = 0
        val k = ""
        val n = k.length
        // Length of the first chunk; each later length is read from k just after the previous
        // chunk.
        var delta: Char = '\u0006'
        var i = -1
        while (true) {
            if (n == 0) break
            i++
            set(index++,
                decodeString(
                    34,
                    xorChars("".substring(i, i + delta.code))
                )
            )
            // i starts at -1 and is bumped to the chunk start, then skips the chunk to land on the
            // next length char. For example, with delta 6 the chunk covers positions 0–5 and the
            // next length is read at 6.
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
    // A single-character chunk gets an extra XOR with a per-file constant before decodeString;
    // longer chunks pass through unchanged.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x73).toChar()
    }
    return chars
}

private fun decodeString (key: Int, value: CharArray): String {
    val size =  value.size
    var index  =  0
    while (size > index) {
        // Each char is XORed in place with the key combined with one of seven table chars picked
        // by index modulo 7; for example, index 8 uses the entry for 1.
        value[index] = (value[index].code xor (key xor (when (index % 7) {
            0 -> 'e'
            1 -> ':'
            2 -> 'G'
            3 -> '2'
            4 -> '\u0010'
            5 -> 'P'
            else -> 's'
        }).code)).toChar()
        index++
    }
    // Interning returns the shared String instance for equal content.
    return String(value).intern()
}
