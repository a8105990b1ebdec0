/*
 * Builds a 24 by 24 dp vector image of two overlapping squares as an extension property on Icon,
 * caches it in a private field and can bump a shared counter. Each read first asks
 * isCounterEnabled. It then returns the cached image, or builds one, stores it and, if the counter
 * was enabled, adds one through counterValue and setCounterValue. The image name comes from slot 1
 * of the file's private string table.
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
import jewel.counterValue
import jewel.icons.Icon
import jewel.setCounterValue

public val Icon.Copy: ImageVector
    get() {
        // This call runs on every read, including reads served from the cache, because it comes
        // before the null check.
        val counterEnabled = isCounterEnabled()
        if (_copy != null) {
            return _copy!!
        }
        _copy = ImageVector.Builder(
            name = decodedStrings[1],
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        ).apply {
            // Front square: a solid 10 by 10 block from (9,5) to (19,15).
            path(
                fill = SolidColor(Color(0xFF19191C)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                moveTo(19.0f, 5.0f)
                horizontalLineTo(9.0f)
                verticalLineTo(15.0f)
                horizontalLineTo(19.0f)
                verticalLineTo(5.0f)
                close()
            }
            // Back square: only its visible part is drawn, an L-shaped strip 2 units wide along
            // the left and bottom from (5,9) to (15,19).
            path(
                fill = SolidColor(Color(0xFF19191C)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                moveTo(5.0f, 9.0f)
                horizontalLineTo(7.0f)
                verticalLineTo(17.0f)
                horizontalLineTo(15.0f)
                verticalLineTo(19.0f)
                horizontalLineTo(5.0f)
                verticalLineTo(9.0f)
                close()
            }
        }
            .build()
        // Only the building path reaches this line, so the counter rises by one per build, not per
        // read.
        if (counterEnabled) {
            setCounterValue(counterValue() + 1)
        }
        return _copy!!
    }

/**
 * Backing field for the built image; null until the first read.
 */
private var _copy: ImageVector? = null

// Decodes the XOR-obfuscated string table, stored as length-prefixed segments.
private val decodedStrings: Array<String> = run {
    val strings = ""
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
            .xorDecoded(key = 0x5C)
        offset += segmentLength
        if (offset >= strings.length) {
            break
        }
        // This char is read as the next segment's length, and the offset++ at the top of the next
        // pass skips it.
        segmentLength = strings[offset].code
    }
    @Suppress("UNCHECKED_CAST")
    return@run decoded as Array<String>
}

private fun String.toXorChars(): CharArray {
    val chars = toCharArray()
    // A one-char segment is XORed with 0x25 before the shared pass.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x25).toChar()
    }
    return chars
}

private fun CharArray.xorDecoded(key: Int): String {
    for (i in indices) {
        val mask = when (i % 7) {
            0 -> 53
            1 -> 67
            2 -> 4
            3 -> 121
            4 -> 76
            5 -> 83
            else -> 37
        }
        // With key 0x5C, position 0 uses 0x5C xor 53 = 0x69, and position 7 repeats that mask.
        this[i] = (this[i].code xor (key xor mask)).toChar()
    }
    // intern hands back the pooled copy of the decoded name.
    return String(this).intern()
}
