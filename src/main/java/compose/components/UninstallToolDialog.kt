/*
 * Builds a confirmation dialog for uninstalling or removing a tool, taking its texts through i18n
 * from a string table that is decoded once when the file loads. On confirm, it starts the
 * uninstall in the application manager's coroutine scope, logs an OK statistic and calls
 * onConfirm. On cancel, it logs CANCEL and calls onCancel. unpackStrings splits each packed blob
 * into length-prefixed chunks and passes each chunk through toCharArrayXor and decodeXorString.
 */
package compose.components

import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch
import org.xnap.commons.i18n.I18n

// Encoded string table: two packed blobs, each entry prefixed by its length.
private val strings: Array<String?> = Array<String?>(14) { "" }.also { table ->
    val count = unpackStrings(table, 0, "", 6, 56)
    // The second blob's entries go right after the first blob's, starting at the count that the
    // first call returned.
    unpackStrings(table, count, "", 28, 112)
}

@Composable
fun UninstallToolDialog(info: ToolUninstallInfo? = null, onConfirm: () -> Unit, onCancel: () -> Unit) {
    val applicationManager: ApplicationManager = LocalApplicationManager.current
    val statisticsManager: StatisticsManager = LocalStatisticsManager.current
    val i18n: I18n = LocalI18n.current
    // With no info, the dialog shows nothing.
    if (info == null) {
        return
    }
    // remove chooses between two sets of title, message and confirm text; the cancel text is
    // shared.
    val title = if (info.remove) {
        i18n.tr(strings[10])
    } else {
        i18n.tr(strings[5])
    }
    val message = if (info.remove) {
        i18n.tr(strings[8], info.name)
    } else {
        i18n.tr(strings[1], info.name)
    }
    val confirmText = if (info.remove) {
        i18n.tr(strings[0])
    } else {
        i18n.tr(strings[2])
    }
    val cancelText = i18n.tr(strings[9])
    return Dialog(
        message,
        confirmText,
        { _: FusEnums.UIGenerator ->
            applicationManager.launch {
                applicationManager.uninstallApplication(
                    info.applicationType,
                    info.channelId
                )
            }
            statisticsManager.logger.log(
                Fus.Counters.UI.notifications,
                FusEnums.UIAction.OK,
                info.eventGenerator,
                FusEnums.NotificationType.UNINSTALL_CONFIRMATION
            )
            onConfirm()
        },
        title = title,
        cancelText = cancelText,
        onCancel = { _: FusEnums.UIGenerator ->
            statisticsManager.logger.log(
                Fus.Counters.UI.notifications,
                FusEnums.UIAction.CANCEL,
                info.eventGenerator,
                FusEnums.NotificationType.UNINSTALL_CONFIRMATION
            )
            onCancel()
        }
    )
}

/**
 * Reads packed as chunk, length char, chunk and so on: the first length is firstLength, and each
 * later length is the code of the char right after the previous chunk. It returns the next free
 * table index. Example: firstLength 2 over "ab", then char 3, then "cde" gives the chunks "ab" and
 * "cde" before decoding, and returns start + 2.
 */
private fun unpackStrings(table: Array<String?>, start: Int, packed: String, firstLength: Int, key: Int): Int {
    var count = start
    var pos = -1
    var length = firstLength
    if (packed.isEmpty()) return count
    while (true) {
        pos++
        table[count++] = decodeXorString(key, toCharArrayXor(packed.substring(pos, pos + length)))
        pos += length
        if (pos >= packed.length) {
            return count
        }
        length = packed[pos].code
    }
}

/**
 * XORs each char with key xor a mask that cycles through seven fixed values by position (index 8
 * uses the mask for 8 % 7 = 1), then interns the result.
 */
private fun decodeXorString(key: Int, cArr: CharArray): String {
    for (i in cArr.indices) {
        val mask = when (i % 7) {
            0 -> 39
            1 -> 42
            2 -> 69
            3 -> 74
            4 -> 78
            5 -> 64
            else -> 13
        }
        cArr[i] = (cArr[i].code xor (key xor mask)).toChar()
    }
    return String(cArr).intern()
}

/**
 * One-char chunks get an extra XOR with 13 before decoding; longer chunks pass through unchanged.
 */
private fun toCharArrayXor(value: String): CharArray {
    val charArray: CharArray = value.toCharArray()
    if (charArray.size < 2) {
        charArray[0] = (charArray[0].code xor 13).toChar()
    }
    return charArray
}
