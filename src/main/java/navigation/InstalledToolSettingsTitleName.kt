/*
 * Supplies, as a callable, the display title for an installed tool's settings screen. Each call
 * searches the given entries for one whose feed item's application type and channel both match the
 * screen's id and channel, and returns that entry's custom name, or its feed item's name and
 * version. If no entry matches, NoSuchElementException is thrown.
 */
package navigation

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import java.util.NoSuchElementException

private class InstalledToolSettingsTitleName(
    private val containingCollection: List<ApplicationManagerModelLocalEntryModel>,
    private val settings: Screen.InstalledToolSettings
) : () -> String {
    override fun invoke(): String {
        // The first matching entry wins, and the search runs anew on every invocation rather than
        // being cached.
        return (containingCollection.firstOrNull { model ->
            model.feedItem.applicationType == settings.idAndChannel.applicationId &&
                    model.channelId == settings.idAndChannel.channelId
        } ?: throw NoSuchElementException(message)).run {
            // Inside run, settings is the matched entry's own settings, not the screen's, and a
            // null or empty custom name both fall back.
            val customName = this.settings?.customName
            (if (customName.isNullOrEmpty()) feedItem.nameAndVersion else customName)
        }
    }

    companion object {
        private val message = unmask(4, "")

        private fun textMask(index: Int): Int = when (index % 7) {
            0 -> 69
            1 -> 120
            2 -> 87
            3 -> 6
            4 -> 108
            5 -> 70
            else -> 74
        }

        // Decodes a masked string literal
        private fun unmask(key: Int, text: String): String {
            val chars = text.toCharArray()
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor textMask(6)).toChar()
            }
            // Each char is XORed with the key and with a mask that repeats every seven positions.
            for (index in chars.indices) {
                chars[index] = (chars[index].code xor (key xor textMask(index))).toChar()
            }
            return String(chars).intern()
        }
    }
}
