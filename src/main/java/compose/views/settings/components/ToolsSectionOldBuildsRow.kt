/*
 * Shows a settings row with a link that opens a dialog, followed by the size of old builds in
 * readable form. The link label comes from a string table filled once when the file loads: the
 * loader reads length-prefixed chunks from the data string over two passes and XOR-masks each
 * chunk with a key.
 */
package compose.views.settings.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jetbrains.toolbox.datamodel.DiskUsage
import com.jetbrains.toolbox.humanFileSize

import compose.components.LinkButton
import compose.components.decorations.SecondaryText

import jewel.unit

import org.xnap.commons.i18n.I18n

// Encoded string table, decoded once when the file is loaded: each chunk is prefixed by its length.
private val strings: Array<String?> = Array<String?>(9) { "" }.also { result ->
    var index = 0
    var data = ""
    var chunk = 0x0f
    var key = 94
    var position = -1
    var secondPass = false
    while (true) {
        if (data.isEmpty()) break
        // Position starts at -1, so this increment steps past each length character to reach the
        // chunk after it.
        position++
        result[index++] = decode(key, unmask(data.substring(position, position + chunk)))
        position += chunk
        // When a length character follows the chunk, its char code sets the size of the next
        // chunk.
        if (position < data.length) {
            chunk = data[position].code
            continue
        }
        // When the data runs out the first time, a second pass starts with its own chunk size and
        // key. Running out again ends the loop.
        if (secondPass) break
        secondPass = true
        data = ""
        chunk = 0x1c
        key = 77
        position = -1
    }
}

private fun unmask(text: String): CharArray {
    val chars = text.toCharArray()
    // Only one-character chunks get this extra XOR with 0x42.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x42).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        // The mask repeats every seven characters and is combined with the pass key. For example,
        // at i=0 with key 94, each character is XORed with 94 xor 25 = 71.
        val mask = when (i % 7) {
            0 -> 25
            1 -> 113
            2 -> 31
            3 -> 103
            4 -> 14
            5 -> 29
            else -> 66
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

class ToolsSectionOldBuildsRow(private val i18n: I18n, private val dialogState: MutableState<Boolean>, private val diskUsage: State<DiskUsage>) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Keying remember on dialogState keeps the same click lambda across recompositions.
            LinkButton(i18n.tr(strings[5]), remember(dialogState) { { dialogState.value = true } })
            Spacer(
                Modifier.width(0.75.unit)
            )
            // Reading diskUsage.value here makes the row recompose whenever the disk usage
            // changes.
            SecondaryText(diskUsage.value.oldBuildsBytes.humanFileSize(1))
        }
    }
}
