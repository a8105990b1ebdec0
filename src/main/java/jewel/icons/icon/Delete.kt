/*
 * Builds a 24 by 24 dp vector image of a trash can, a slanted lid over a tapered body, as an
 * extension property on Icon, and caches it in a private field. The getter builds the image only
 * while the field is null, stores it and returns that instance afterwards. Unlike the other icons
 * in this package, it takes its name from slot 0 of its private string table. The table is filled
 * at file initialisation by reading length-prefixed segments and passing each through toXorChars
 * and then xorDecoded.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import jewel.icons.Icon

public val Icon.Delete: ImageVector
    get() {
        // A cached image is returned without rebuilding, so the paths below run only on the first
        // read.
        if (_delete != null) {
            return _delete!!
        }
        _delete = ImageVector.Builder(
            name = decodedStrings[0],
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // Lid: a band tilted upward to the right, from about (6.34, 8.58) to (17.54, 5.38),
            // with rounded ends at both top corners.
            path(
                fill = SolidColor(Color(0xFF19191C)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                moveTo(7.2706f, 5.3128f)
                lineTo(15.1333f, 3.0648f)
                lineTo(15.1343f, 3.0658f)
                curveTo(16.0536f, 2.8026f, 17.0039f, 3.3646f, 17.2579f, 4.3218f)
                lineTo(17.5392f, 5.3798f)
                lineTo(6.3413f, 8.5797f)
                lineTo(6.0629f, 7.5297f)
                curveTo(5.9402f, 7.0689f, 5.9985f, 6.5761f, 6.2251f, 6.1602f)
                curveTo(6.4517f, 5.7443f, 6.8279f, 5.4394f, 7.2706f, 5.3128f)
                close()
            }
            // Body: the top edge runs along y 10 from x 6.48 to 18, and the sides narrow to
            // rounded bottom corners near y 22.
            path(
                fill = SolidColor(Color(0xFF19191C)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                moveTo(6.4795f, 9.9999f)
                horizontalLineTo(18.0f)
                lineTo(16.8556f, 20.7667f)
                curveTo(16.7428f, 21.5005f, 16.1208f, 22.0303f, 15.4079f, 21.9997f)
                horizontalLineTo(9.0716f)
                curveTo(8.3588f, 22.0303f, 7.7367f, 21.5005f, 7.6239f, 20.7667f)
                lineTo(6.4795f, 9.9999f)
                close()
            }
        }
            .build()
        return _delete!!
    }

/**
 * Backing field for the built image; null until the first read.
 */
private var _delete: ImageVector? = null

// Decodes the XOR-obfuscated string table, stored as length-prefixed segments.
private val decodedStrings: Array<String> = run {
    val strings = ""
    // Two slots; this file reads only slot 0, for the icon name.
    val decoded = Array<String?>(2) { "" }
    var index = 0
    var segmentLength = 6
    var offset = -1
    while (true) {
        if (strings.isEmpty()) break
        offset++
        decoded[index++] = strings
            .substring(offset, offset + segmentLength)
            .toXorChars()
            .xorDecoded(key = 0x2F)
        offset += segmentLength
        if (offset >= strings.length) {
            break
        }
        // The char right after a segment holds the next segment's length as its char code; the
        // offset++ that follows steps over it.
        segmentLength = strings[offset].code
    }
    @Suppress("UNCHECKED_CAST")
    return@run decoded as Array<String>
}

private fun String.toXorChars(): CharArray {
    val chars = toCharArray()
    if (chars.size < 2) {
        // A one-char segment is XORed with 2 before the shared pass.
        chars[0] = (chars[0].code xor 2).toChar()
    }
    return chars
}

private fun CharArray.xorDecoded(key: Int): String {
    for (i in indices) {
        val mask = when (i % 7) {
            0 -> 101
            1 -> 121
            2 -> 10
            3 -> 64
            4 -> 123
            5 -> 111
            else -> 2
        }
        // With key 0x2F, position 0 uses 0x2F xor 101 = 0x4A, and the mask cycle repeats every 7
        // chars.
        this[i] = (this[i].code xor (key xor mask)).toChar()
    }
    // Interning makes equal names decoded in different files the same String instance.
    return String(this).intern()
}
