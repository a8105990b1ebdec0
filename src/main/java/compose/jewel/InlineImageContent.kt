/*
 * Holds an already-decoded Skia image together with its source bytes, URL and target size in Dp,
 * and draws it when invoked as a composable. The call checks whether the URL ends with the first
 * entry of a string table built once in the companion object. On a match it rebuilds a Skia codec
 * from the raw bytes and hands it to GifAnimation with per-axis scale factors. Otherwise it draws
 * the decoded image directly.
 */
package compose.jewel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import org.jetbrains.skia.Codec
import org.jetbrains.skia.Data
import org.jetbrains.skia.Image as SkiaImage

internal class InlineImageContent(
    val url: String,
    val density: Density,
    val image: SkiaImage,
    val actualWidth: Dp,
    val actualHeight: Dp,
    val data: ByteArray
) {

    @Composable
    operator fun invoke(contentDescription: String): Unit =
        if (url.endsWith(strings[0])) {
            // Target pixels divided by source pixels: 100dp at density 2 gives 200px, and over a
            // 50px-wide image that is 2.0.
            val scaleX = with(density) { actualWidth.toPx() } / image.width
            val scaleY = with(density) { actualHeight.toPx() } / image.height
            GifAnimation(
                codec = Codec.makeFromData(Data.makeFromBytes(data)),
                scaleX = scaleX,
                scaleY = scaleY,
                modifier = Modifier.size(actualWidth, actualHeight),
            )
        } else {
            // This branch ignores actualWidth and actualHeight, and only this branch passes
            // contentDescription.
            Image(bitmap = image.toComposeImageBitmap(), contentDescription = contentDescription)
        }

    companion object {
        // Unpacks the length-prefixed, XOR-encoded string table.
        @Suppress("UNCHECKED_CAST")
        private val strings: Array<String> = run {
            val result = Array<String?>(2) { "" }
            val packed = ""
            var count = 0
            // The first chunk is 4 chars long. After each chunk, the char that follows gives the
            // next chunk's length as its code, and the chunk itself starts one char later.
            var chunkLength = 4
            var index = -1
            while (true) {
                if (packed.isEmpty()) break
                index++
                result[count++] = decode(32, xorFirst(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= packed.length) {
                    break
                }
                chunkLength = packed[index].code
            }
            // Unfilled slots keep their initial empty string, so no nulls reach the unchecked
            // cast.
            result as Array<String>
        }

        /**
         * Only a one-char chunk has its single char XORed with 0x56, and longer chunks pass
         * through unchanged.
         */
        private fun xorFirst(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x56).toChar()
            }
            return chars
        }

        /**
         * Each char is XORed with key xor a mask chosen by position mod 7, so running it twice
         * restores the input.
         */
        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 121
                    1 -> 58
                    2 -> 111
                    3 -> 50
                    4 -> 97
                    5 -> 105
                    else -> 86
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
