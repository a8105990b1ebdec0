/*
 * Builds a 24 by 24 dp vector image of a ring around a question mark, exposed as an extension
 * property on Icon, and caches it in a private field. The getter builds the image only while that
 * field is null, stores the result and returns the same instance on later reads. The image name
 * comes from the file's private string table. That table is filled once, when the file
 * initialises, by passing each length-prefixed segment through toXorChars and then xorDecoded.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import jewel.icons.Icon

public val Icon.ContextHelp: ImageVector
    get() {
        // The cached instance is returned as-is and nothing resets the field, so edits to the
        // paths below take effect only on a fresh build.
        if (_contextHelp != null) {
            return _contextHelp!!
        }
        _contextHelp = ImageVector.Builder(
            name = decodedStrings[1],
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // Outer ring: with EvenOdd fill, the inner circle (radius about 8.57) is cut out of
            // the outer circle (radius 10), which leaves a band about 1.43 units wide.
            path(
                fill = SolidColor(Color(0xFF19191C)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = EvenOdd,
            ) {
                moveTo(22.0f, 12.0f)
                curveTo(22.0f, 17.5228f, 17.5228f, 22.0f, 12.0f, 22.0f)
                curveTo(6.4771f, 22.0f, 2.0f, 17.5228f, 2.0f, 12.0f)
                curveTo(2.0f, 6.4771f, 6.4771f, 2.0f, 12.0f, 2.0f)
                curveTo(17.5228f, 2.0f, 22.0f, 6.4771f, 22.0f, 12.0f)
                close()
                moveTo(20.5719f, 12.0f)
                curveTo(20.5719f, 16.7339f, 16.7343f, 20.5714f, 12.0005f, 20.5714f)
                curveTo(7.2666f, 20.5714f, 3.429f, 16.7339f, 3.429f, 12.0f)
                curveTo(3.429f, 7.2661f, 7.2666f, 3.4286f, 12.0005f, 3.4286f)
                curveTo(16.7343f, 3.4286f, 20.5719f, 7.2661f, 20.5719f, 12.0f)
                close()
            }
            // Question mark: the first subpath is the dot, a square from x 11.29 to 13.19 and y
            // 15.81 to 17.71; the second traces the hook down to a stem ending at y 14.86.
            path(
                fill = SolidColor(Color(0xFF19191C)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = EvenOdd,
            ) {
                moveTo(11.286f, 17.7143f)
                horizontalLineTo(13.1908f)
                verticalLineTo(15.8095f)
                horizontalLineTo(11.286f)
                verticalLineTo(17.7143f)
                close()
                moveTo(12.2382f, 6.2857f)
                curveTo(10.1335f, 6.2857f, 8.4287f, 7.9905f, 8.4287f, 10.0952f)
                horizontalLineTo(10.3335f)
                curveTo(10.3335f, 9.0476f, 11.1906f, 8.1905f, 12.2382f, 8.1905f)
                curveTo(13.2859f, 8.1905f, 14.143f, 9.0476f, 14.143f, 10.0952f)
                curveTo(14.143f, 12.0f, 11.2859f, 11.7619f, 11.2859f, 14.8571f)
                horizontalLineTo(13.1906f)
                curveTo(13.1906f, 12.7143f, 16.0478f, 12.4762f, 16.0478f, 10.0952f)
                curveTo(16.0478f, 7.9905f, 14.343f, 6.2857f, 12.2382f, 6.2857f)
                close()
            }
        }
            .build()
        return _contextHelp!!
    }

/**
 * Backing field for the built image; null until the first read.
 */
private var _contextHelp: ImageVector? = null

// Decodes the XOR-obfuscated string table, stored as length-prefixed segments.
private val decodedStrings: Array<String> = run {
    val strings = ""
    val decoded = Array<String?>(2) { "" }
    var index = 0
    // The first segment is always 6 chars long; each later length is the char code of the char
    // just after the previous segment.
    var segmentLength = 6
    var offset = -1
    while (true) {
        if (strings.isEmpty()) break
        offset++
        decoded[index++] = strings
            .substring(offset, offset + segmentLength)
            .toXorChars()
            .xorDecoded(key = 0x1A)
        offset += segmentLength
        if (offset >= strings.length) {
            break
        }
        // This char is a length prefix, not data; the offset++ at the top of the next pass steps
        // over it. Example: the first pass reads chars 0 to 5, offset becomes 6, the char at 6
        // sets the next length, and the next read starts at 7.
        segmentLength = strings[offset].code
    }
    // Every slot starts as a non-null placeholder, so this cast only drops the nullable type.
    @Suppress("UNCHECKED_CAST")
    return@run decoded as Array<String>
}

/**
 * A one-char segment has its char XORed with 0x76 first; longer segments pass through unchanged.
 */
private fun String.toXorChars(): CharArray {
    val chars = toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x76).toChar()
    }
    return chars
}

/**
 * Each char is XORed with key XOR a mask that repeats every 7 positions. For example, with key
 * 0x1A, positions 0 and 7 both use 0x1A xor 3 = 0x19.
 */
private fun CharArray.xorDecoded(key: Int): String {
    for (i in indices) {
        val mask = when (i % 7) {
            0 -> 3
            1 -> 117
            2 -> 23
            3 -> 114
            4 -> 53
            5 -> 57
            else -> 118
        }
        this[i] = (this[i].code xor (key xor mask)).toChar()
    }
    // intern returns the pooled instance, so equal decoded names share one String object.
    return String(this).intern()
}
