/*
 * Renders a link tag into an annotated string. The content is split at '|' into a URL and an
 * optional label. The label is appended under a URL string annotation and a color span, and
 * external links also get a non-breaking space and an inline-content placeholder. The annotation
 * tag and the content ids come from a table built once in the companion.
 */
package compose.components

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import unnamed.LINK_HOVER_COLOR

internal class LinkTag(override val id: String, override val content: String, val external: Boolean) : Tag {
    override val name: TagName
        get() = TagName.Url

    @Composable
    override fun annotate(builder: AnnotatedString.Builder, hovered: Boolean) {

        // For content "a|b", url is "a" and label is "b". With no '|', the label falls back to the
        // URL, and anything after a second '|' is ignored.
        val parts = content.split('|')
        val url = parts[0]
        val label = if (parts.size > 1) parts[1] else url

        // The two pops at the end close this annotation and the style pushed next, so the label
        // and any external-link icon carry both the URL and the color.
        builder.pushStringAnnotation(URL_ANNOTATION_TAG, url)
        val color = if (hovered) LINK_HOVER_COLOR.current else MaterialTheme.colors.secondary
        builder.pushStyle(SpanStyle(color = color))
        builder.append(label)
        if (external) {
            // The non-breaking space keeps the icon from wrapping onto a different line than the
            // label.
            builder.append('\u00A0')
            builder.appendInlineContent(if (hovered) EXTERNAL_LINK_HOVERED_CONTENT_ID else EXTERNAL_LINK_CONTENT_ID)
        }
        builder.pop()
        builder.pop()
    }

    companion object {
        /**
         * Built once when the companion is initialized; the constants below read indices 7, 9 and
         * 2, so the table needs at least ten entries.
         */
        private val strings = decodeStrings()

        @JvmField
        val URL_ANNOTATION_TAG = strings[7]

        @JvmField
        val EXTERNAL_LINK_CONTENT_ID = strings[9]

        @JvmField
        val EXTERNAL_LINK_HOVERED_CONTENT_ID = strings[2]

        // The table is stored in two encoded segments; each entry is prefixed by its length
        // and the segments use different keys.
        private fun decodeStrings(): Array<String> {
            val table = Array<String?>(10) { "" }
            var count = 0
            var key = 15
            var data = ""
            var chunk = 3
            var index = -1
            var onSecondSegment = false
            while (true) {
                if (data.isEmpty()) break
                index++
                table[count++] = decode(key, unmask(data.substring(index, index + chunk)))
                index += chunk
                if (index < data.length) {
                    chunk = data[index].code
                } else if (!onSecondSegment) {
                    onSecondSegment = true
                    data = ""
                    chunk = 13
                    index = -1
                    key = 32
                } else {
                    break
                }
            }
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        private fun unmask(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x1d).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 82
                    1 -> 57
                    2 -> 20
                    3 -> 24
                    4 -> 13
                    5 -> 71
                    else -> 29
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
