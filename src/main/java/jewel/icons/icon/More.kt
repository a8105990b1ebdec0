/*
 * Builds a 24 by 24 dp ImageVector of three stacked filled dots and caches it in `_more`. Its name
 * is slot 1 of `moreStrings`, which is decoded with the same chunked scheme as the other icon
 * files but with its own key, 92, and its own mask values. The getter also takes part in shared
 * flag state. It calls `readFlag` on every read, but it reaches `flagState()` and `writeFlag` only
 * on the read that builds the vector. Cached reads return before that point.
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
import jewel.flagState
import jewel.icons.Icon

/**
 * `flag` is captured before the cache check. On a cached read that value is discarded, because the
 * early return skips the write below.
 */
public val Icon.More: ImageVector
        get() {
                val flag = readFlag()
                if (_more != null) {
                        return _more!!
                }
                // Index 1 is the second of the two table slots.
                _more = ImageVector.Builder(
                        name = moreStrings[0x1],
                        defaultWidth = 0x18.dp,
                        defaultHeight = 0x18.dp,
                        viewportWidth = 0x18.toFloat(),
                        viewportHeight = 0x18.toFloat()
                ).apply {
                        // Each of the three paths is a radius 2 circle made of four cubic curves.
                        // The control points are offset by 1.1046, which is the usual circle
                        // approximation for radius 2. The centres are x 12 and y 5, 12 and 19, so
                        // the dots are evenly spaced 7 units apart.
                        path(fill = SolidColor(Color(0xFF19191C)),
                                fillAlpha = 1.0f,
                                stroke = null,
                                strokeAlpha = 1.0f,
                                strokeLineWidth = 0.0f,
                                strokeLineCap = StrokeCap.Butt,
                                strokeLineJoin = StrokeJoin.Miter,
                                strokeLineMiter = 4.0f,
                                pathFillType = PathFillType.NonZero
                        ) {
                                moveTo(12.0f, 7.0f)
                                curveTo(13.1046f, 7.0f, 14.0f, 6.1046f, 14.0f, 5.0f)
                                curveTo(14.0f, 3.8954f, 13.1046f, 3.0f, 12.0f, 3.0f)
                                curveTo(10.8954f, 3.0f, 10.0f, 3.8954f, 10.0f, 5.0f)
                                curveTo(10.0f, 6.1046f, 10.8954f, 7.0f, 12.0f, 7.0f)
                                close()
                        }
                        path(fill = SolidColor(Color(0xFF19191C)),
                                fillAlpha = 1.0f,
                                stroke = null,
                                strokeAlpha = 1.0f,
                                strokeLineWidth = 0.0f,
                                strokeLineCap = StrokeCap.Butt,
                                strokeLineJoin = StrokeJoin.Miter,
                                strokeLineMiter = 4.0f,
                                pathFillType = PathFillType.NonZero
                        ) {
                                moveTo(12.0f, 14.0f)
                                curveTo(13.1046f, 14.0f, 14.0f, 13.1046f, 14.0f, 12.0f)
                                curveTo(14.0f, 10.8954f, 13.1046f, 10.0f, 12.0f, 10.0f)
                                curveTo(10.8954f, 10.0f, 10.0f, 10.8954f, 10.0f, 12.0f)
                                curveTo(10.0f, 13.1046f, 10.8954f, 14.0f, 12.0f, 14.0f)
                                close()
                        }
                        path(fill = SolidColor(Color(0xFF19191C)),
                                fillAlpha = 1.0f,
                                stroke = null,
                                strokeAlpha = 1.0f,
                                strokeLineWidth = 0.0f,
                                strokeLineCap = StrokeCap.Butt,
                                strokeLineJoin = StrokeJoin.Miter,
                                strokeLineMiter = 4.0f,
                                pathFillType = PathFillType.NonZero
                        ) {
                                moveTo(12.0f, 21.0f)
                                curveTo(13.1046f, 21.0f, 14.0f, 20.1046f, 14.0f, 19.0f)
                                curveTo(14.0f, 17.8954f, 13.1046f, 17.0f, 12.0f, 17.0f)
                                curveTo(10.8954f, 17.0f, 10.0f, 17.8954f, 10.0f, 19.0f)
                                curveTo(10.0f, 20.1046f, 10.8954f, 21.0f, 12.0f, 21.0f)
                                close()
                        }
                }.build()
                // `vector` is taken before the flag step so that the value returned is the freshly
                // cached instance, whatever `writeFlag` does.
                val vector = _more!!
                // When `flagState()` is non-zero, this writes the negation of the value read at
                // entry. For example, a `flag` of true becomes false. A zero state leaves the flag
                // untouched.
                if (flagState() != 0) {
                        writeFlag(!flag)
                }
                return vector
        }
private var _more: ImageVector? = null

// Decodes the packed string table: each chunk is prefixed by its length.
private val moreStrings: Array<String> by lazy {
        val strings = Array<String?>(2) { "" }
        var count = 0
        val rawString = ""
        val length = rawString.length
        // The first chunk is 6 characters long; each later length is the code of the character
        // that follows a chunk.
        var chunk = 6
        var index = -1

        do {
                if (length == 0) break
                index++
                strings[count++] = decryptString(92, rawString.substring(index, index + chunk).xor())
                index += chunk
                if (index < length) {
                        chunk = rawString[index].code
                } else {
                        break
                }
        } while (true)

        // The cast holds because every slot was given a non-null initial value.
        @Suppress("UNCHECKED_CAST")
        val result = strings as Array<String>
        result
}

private fun String.xor(): CharArray {
        val raw = toCharArray()
        // Only a chunk shorter than two characters changes here, XORed with 67.
        if (raw.size < 2) {
                raw[0] = (raw[0].code xor 67).toChar()
        }
        return raw
}

private fun decryptString(k: Int, s: CharArray): String {
        var i = 0
        while (i < s.size) {
                // The mask cycles through seven fixed values by position; for example, i = 7 wraps
                // to case 0, giving 92 xor 59. The result is interned, so equal strings share one
                // instance.
                val m = k xor s[i].code xor when (i % 7) {
                        1 -> 9
                        0 -> 59
                        2 -> 94
                        3 -> 126
                        4 -> 77
                        5 -> 71
                        else -> 67
                }
                s[i] = m.toChar()
                i++
        }
        return String(s).intern()
}
