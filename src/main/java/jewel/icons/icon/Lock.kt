/*
 * Builds a 16 by 16 dp padlock ImageVector the first time it is read, then caches it in the
 * file-private `_lock` field. Its name comes from slot 0 of `lockStrings`. That table is built
 * lazily by cutting a packed source into chunks and running each chunk through `String.xor` and
 * then through `decryptString` with key 116. A single NonZero path draws the body and shackle, and
 * subpaths wound the other way cut out the shackle opening and the keyhole.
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

/**
 * Checks the cache first, so only the first read builds the vector; every later read returns that
 * same stored instance.
 */
public val Icon.Lock: ImageVector
        get() {
                if (_lock != null) {
                        return _lock!!
                }
                _lock = ImageVector.Builder(
                        name = lockStrings[0x0],
                        defaultWidth = 0x10.dp,
                        defaultHeight = 0x10.dp,
                        viewportWidth = 0x10.toFloat(),
                        viewportHeight = 0x10.toFloat()
                ).apply {
                        path(fill = SolidColor(Color(0xFF000000)),
                                fillAlpha = 1.0f,
                                stroke = null,
                                strokeAlpha = 1.0f,
                                strokeLineWidth = 0.0f,
                                strokeLineCap = StrokeCap.Butt,
                                strokeLineJoin = StrokeJoin.Miter,
                                strokeLineMiter = 4.0f,
                                pathFillType = PathFillType.NonZero
                        ) {
                                // Outer outline: it rises from the shackle's right foot, arcs over
                                // the top with radius 3.75, comes down to y 6, then runs down,
                                // across and up around the body from (2,6) to (14,15).
                                moveTo(12.0f, 6.0f)
                                lineTo(12.0f, 3.74f)
                                arcTo(3.75f, 3.75f, 0.0f, false, false, 8.26f, 0.0f)
                                lineTo(7.74f, 0.0f)
                                arcTo(3.75f, 3.75f, 0.0f, false, false, 4.0f, 3.74f)
                                lineTo(4.0f, 6.0f)
                                lineTo(2.0f, 6.0f)
                                verticalLineToRelative(9.0f)
                                lineTo(14.0f, 15.0f)
                                lineTo(14.0f, 6.0f)
                                close()
                                // Keyhole slot from y 8 to 12. Its 0.7 radius arc spans exactly
                                // the 1.4 width, so the bottom is a semicircle. It winds against
                                // the body outline, so NonZero filling leaves it empty.
                                moveTo(8.7f, 12.0f)
                                arcToRelative(0.7f, 0.7f, 0.0f, true, true, -1.4f, 0.0f)
                                lineTo(7.3f, 8.0f)
                                lineTo(8.7f, 8.0f)
                                close()
                                // Shackle opening, wound opposite to the outer shackle so it too
                                // stays unfilled.
                                moveTo(10.6f, 6.0f)
                                lineTo(5.4f, 6.0f)
                                lineTo(5.4f, 3.74f)
                                arcTo(2.34f, 2.34f, 0.0f, false, true, 7.74f, 1.4f)
                                horizontalLineToRelative(0.52f)
                                arcTo(2.34f, 2.34f, 0.0f, false, true, 10.6f, 3.74f)
                                close()
                        }
                }.build()
                return _lock!!
        }
private var _lock: ImageVector? = null

// Decodes the packed string table: each chunk is prefixed by its length.
private val lockStrings: Array<String> by lazy {
        val strings = Array<String?>(2) { "" }
        var count = 0
        val rawString = ""
        val length = rawString.length
        // The first chunk's length is this constant rather than a prefix character.
        var chunk = 4
        // Starting at -1 lets each `index++` step onto the next chunk. With chunk 4, the loop
        // reads substring(0,4), moves `index` to 4, reads the next length from position 4, and
        // starts the next chunk at 5.
        var index = -1

        do {
                if (length == 0) break
                index++
                strings[count++] = decryptString(116, rawString.substring(index, index + chunk).xor())
                index += chunk
                if (index < length) {
                        chunk = rawString[index].code
                } else {
                        break
                }
        } while (true)

        // The cast holds because the array constructor gave every slot a non-null value.
        @Suppress("UNCHECKED_CAST")
        val result = strings as Array<String>
        result
}

/**
 * Chunks of two or more characters come back unchanged; only a shorter one has its first character
 * XORed with 82.
 */
private fun String.xor(): CharArray {
        val raw = toCharArray()
        if (raw.size < 2) {
                raw[0] = (raw[0].code xor 82).toChar()
        }
        return raw
}

/**
 * Each character is XORed with `k` and with one of seven values picked by i % 7, so the mask
 * repeats every seven positions. For example, i = 9 gives case 2, so the mask is 116 xor 110.
 * File-private, so same-named helpers in other files of the package do not clash.
 */
private fun decryptString(k: Int, s: CharArray): String {
        var i = 0
        while (i < s.size) {
                val m = k xor s[i].code xor when (i % 7) {
                        1 -> 95
                        0 -> 2
                        2 -> 110
                        3 -> 110
                        4 -> 6
                        5 -> 86
                        else -> 82
                }
                s[i] = m.toChar()
                i++
        }
        return String(s).intern()
}
