/*
 * Builds a 24 by 24 dp magnifying-glass ImageVector the first time it is read and caches it in
 * `_search`. Its name is slot 1 of `searchStrings`, which is decoded lazily from length-prefixed
 * chunks with key 39 and this file's own mask values. One EvenOdd path holds two subpaths. The
 * first is the outer lens with its attached handle, and the second is an inner circle that the
 * fill rule leaves hollow.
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
 * After the first read, returns the stored instance with no rebuild.
 */
public val Icon.Search: ImageVector
        get() {
                if (_search != null) {
                        return _search!!
                }
                _search = ImageVector.Builder(
                        name = searchStrings[0x1],
                        defaultWidth = 0x18.dp,
                        defaultHeight = 0x18.dp,
                        viewportWidth = 0x18.toFloat(),
                        viewportHeight = 0x18.toFloat()
                ).apply {
                        // EvenOdd makes the inner circle a hole no matter which way it winds.
                        path(fill = SolidColor(Color(0xFF19191C)),
                                fillAlpha = 1.0f,
                                stroke = null,
                                strokeAlpha = 1.0f,
                                strokeLineWidth = 0.0f,
                                strokeLineCap = StrokeCap.Butt,
                                strokeLineJoin = StrokeJoin.Miter,
                                strokeLineMiter = 4.0f,
                                pathFillType = PathFillType.EvenOdd
                        ) {
                                // Outer lens, traced around its centre near (9.59, 10). At (13.77,
                                // 15.60) it leaves the curve for the handle, which runs diagonally
                                // down to (19.88, 21.71) and (21.29, 20.29) before rejoining the
                                // lens at (15.19, 14.19).
                                moveTo(15.8469f, 6.8611f)
                                curveTo(14.6607f, 4.4913f, 12.2362f, 2.9961f, 9.5861f, 3.0f)
                                curveTo(6.5427f, 2.9989f, 3.8477f, 4.965f, 2.9197f, 7.8635f)
                                curveTo(1.9917f, 10.7619f, 3.0436f, 13.9277f, 5.5217f, 15.6944f)
                                curveTo(7.9998f, 17.4611f, 11.3356f, 17.4233f, 13.7731f, 15.601f)
                                lineTo(19.8791f, 21.707f)
                                lineTo(21.2931f, 20.293f)
                                lineTo(15.1861f, 14.187f)
                                curveTo(16.7773f, 12.0677f, 17.0332f, 9.2309f, 15.8469f, 6.8611f)
                                close()
                                // Inner circle of radius 5 around (9.5861, 10), drawn from its
                                // rightmost point clockwise in screen terms. This gives a ring
                                // about as thick as the gap between the two outlines.
                                moveTo(14.5861f, 10.0f)
                                curveTo(14.5861f, 12.7614f, 12.3475f, 15.0f, 9.5861f, 15.0f)
                                curveTo(8.26f, 15.0f, 6.9882f, 14.4732f, 6.0505f, 13.5355f)
                                curveTo(5.1129f, 12.5979f, 4.5861f, 11.3261f, 4.5861f, 10.0f)
                                curveTo(4.5861f, 7.2386f, 6.8247f, 5.0f, 9.5861f, 5.0f)
                                curveTo(12.3475f, 5.0f, 14.5861f, 7.2386f, 14.5861f, 10.0f)
                                close()
                        }
                }.build()
                return _search!!
        }
private var _search: ImageVector? = null

// Decodes the packed string table: each chunk is prefixed by its length.
private val searchStrings: Array<String> by lazy {
        val strings = Array<String?>(2) { "" }
        var count = 0
        val rawString = ""
        val length = rawString.length
        // The first chunk length is fixed at 6; later lengths come from the character after each
        // chunk.
        var chunk = 6
        var index = -1

        do {
                if (length == 0) break
                index++
                strings[count++] = decryptString(39, rawString.substring(index, index + chunk).xor())
                index += chunk
                if (index < length) {
                        chunk = rawString[index].code
                } else {
                        break
                }
        } while (true)

        @Suppress("UNCHECKED_CAST")
        val result = strings as Array<String>
        result
}

private fun String.xor(): CharArray {
        val raw = toCharArray()
        // Only a chunk shorter than two characters changes, XORed with 98.
        if (raw.size < 2) {
                raw[0] = (raw[0].code xor 98).toChar()
        }
        return raw
}

private fun decryptString(k: Int, s: CharArray): String {
        var i = 0
        while (i < s.size) {
                // For example, i = 4 selects 126, so that character is XORed with 39 and 126. The
                // pattern repeats from 0 at i = 7.
                val m = k xor s[i].code xor when (i % 7) {
                        1 -> 29
                        0 -> 51
                        2 -> 46
                        3 -> 83
                        4 -> 126
                        5 -> 44
                        else -> 98
                }
                s[i] = m.toChar()
                i++
        }
        return String(s).intern()
}
