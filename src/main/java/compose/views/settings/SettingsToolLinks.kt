/*
 * Renders the settings screen's tool links: one homepage link followed by four ToolLink entries,
 * each with its own click handler built on the shared StatisticsManager. Link texts and targets
 * come from a 17-slot table held in the companion object. The table is decoded from two segments
 * in sequence, and the second segment runs with its own key and initial chunk length. Labels are
 * passed through I18n.tr before display. The last link targets REPORT_ISSUE_URL instead of a table
 * entry.
 */
package compose.views.settings

import androidx.compose.runtime.Composable

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.manager.StatisticsManager

import compose.components.HomepageLink
import compose.components.ToolLink

import org.xnap.commons.i18n.I18n

import unnamed.REPORT_ISSUE_URL

class SettingsToolLinks(
    private val i18n: I18n,
    private val statisticsManager: StatisticsManager,
) {
    /**
     * The companion holds the decoded table so that it is built once for the class, not for each
     * SettingsToolLinks instance.
     */
    private companion object {
        // Decoded from two encoded segments: length-prefixed chunks, each XOR-decoded with its segment key.
        @Suppress("UNCHECKED_CAST")
        private val decodedStrings: Array<String> = run {
            // The 17 slots must cover the chunks of both segments together. The count keeps
            // running across the segment switch, so the second segment fills the slots after the
            // first.
            val result = Array<String?>(17) { "" }
            var count = 0
            var encoded = ""
            var length = encoded.length
            var chunkLength = 4
            var key = 27
            // The first segment starts with a 4-char chunk and key 27. Chars 0 to 3 are decoded,
            // char 4 holds the next length, and the next chunk starts at 5.
            var index = -1
            var secondSegment = false
            while (true) {
                if (encoded.isEmpty()) break
                index++
                result[count++] = decode(key, toChars(encoded.substring(index, index + chunkLength)))
                index += chunkLength
                // While chars remain in the current segment, the char after the chunk sets the
                // next chunk's length.
                if (index < length) {
                    chunkLength = encoded[index].code
                    continue
                }
                // Reaching the end a second time means both segments are consumed.
                if (secondSegment) {
                    break
                }
                // Switching resets the index to -1 and swaps in the second segment's text, initial
                // chunk length 11 and key 55.
                secondSegment = true
                encoded = ""
                length = encoded.length
                chunkLength = 11
                key = 55
                index = -1
            }
            result as Array<String>
        }

        private fun toChars(value: String): CharArray {
            val chars = value.toCharArray()
            if (chars.size < 2) {
                // Single-char chunks from either segment get an extra XOR with 0x4a.
                chars[0] = (chars[0].code xor 0x4a).toChar()
            }
            return chars
        }

        // XORs each char with the key combined with a position-dependent mask.
        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask table is shared by both segments; only the key differs. At position 0,
                // segment one XORs with 27 xor 91 = 64 and segment two with 55 xor 91 = 108.
                val mask = when (index % 7) {
                    0 -> 91
                    1 -> 53
                    2 -> 35
                    3 -> 104
                    4 -> 77
                    5 -> 91
                    else -> 74
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // Interned results let equal strings from either segment share one instance.
            return String(chars).intern()
        }
    }

    @Composable
    fun invoke() {
        val htmlContent = guardValue()
        // Composables are emitted in call order, so the homepage link comes before the four tool
        // links.
        HomepageLink(
            decodedStrings[15],
            decodedStrings[7],
            SettingsLinkClick1(statisticsManager)
        )
        // Only the middle argument is translated through i18n. The false flag and a
        // SettingsLinkClick handler tied to statisticsManager are passed the same way for each
        // ToolLink.
        ToolLink(
            ApplicationManagerModelAdditionalLink(
                decodedStrings[6],
                i18n.tr(decodedStrings[8]),
                decodedStrings[1]
            ),
            false,
            SettingsLinkClick2(statisticsManager)
        )
        ToolLink(
            ApplicationManagerModelAdditionalLink(
                decodedStrings[4],
                i18n.tr(decodedStrings[13]),
                decodedStrings[5]
            ),
            false,
            SettingsLinkClick3(statisticsManager)
        )
        ToolLink(
            ApplicationManagerModelAdditionalLink(
                decodedStrings[0],
                i18n.tr(decodedStrings[16]),
                decodedStrings[9]
            ),
            false,
            SettingsLinkClick4(statisticsManager)
        )
        // This link's third argument is the REPORT_ISSUE_URL constant and not a table entry.
        ToolLink(
            ApplicationManagerModelAdditionalLink(
                decodedStrings[12],
                i18n.tr(decodedStrings[2]),
                REPORT_ISSUE_URL
            ),
            false,
            SettingsLinkClick5(statisticsManager)
        )
        if (htmlContent == null) {
            return
        }
    }
}
