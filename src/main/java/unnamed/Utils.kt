/*
 * Formats how long ago a moment was, splits text with soft hyphens, and ties subscriptions and
 * shortcut registrations to the lifetime of a composable. Its texts come from a table filled when
 * the file loads: each chunk of a packed text is prepared, XORed with the blob's key and a mask
 * that repeats every seven positions, and then stored in the next free slot. humanizedRelativeTime
 * takes the singular and plural form of each unit from that table.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.currentComposer

import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.demo.LocalApplicationWindow
import com.jetbrains.toolbox.demo.LocalI18n

import compose.Shortcut

import jewel.counterFlag
import jewel.readCounter
import jewel.writeCounter

// String table, decoded from two length-prefixed blobs (the first with key 98, the second with key 38)
@Suppress("UNCHECKED_CAST")
private val strings: Array<String> = run {
    // Thirty-two slots are filled in order across both blobs; a thirty-third chunk would throw
    // ArrayIndexOutOfBoundsException.
    val table = Array<String?>(32) { "" }
    var count = 0
    for ((blob, firstLength, key) in listOf(Triple("", 28, 98), Triple("", 5, 38))) {
        var length = firstLength
        var offset = 0
        while (true) {
            if (blob.isEmpty()) break
            table[count++] = decodeString(key, prepareChars(blob.substring(offset, offset + length)))
            offset += length
            if (offset >= blob.length) break
            length = blob[offset].code
            offset++
        }
    }
    // The unchecked cast holds because every slot starts as a non-null string.
    table as Array<String>
}

private fun prepareChars(text: String): CharArray {
    val chars = text.toCharArray()
    // A one-character chunk is first XORed with 0x34, the same value the mask uses at position 6.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x34).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 84
            1 -> 84
            2 -> 50
            3 -> 63
            4 -> 22
            5 -> 32
            else -> 52
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

@Composable
fun humanizedRelativeTime(unixEpochMillis: Long): String {
    val token = FeatureToken.currentToken()
    val i18n = LocalI18n.current
    // Integer division, so 119 seconds counts as 1 minute; a moment in the future gives a negative
    // value and falls into the first branch.
    val elapsedSeconds = (System.currentTimeMillis() - unixEpochMillis) / 1_000

    val result = when {
        elapsedSeconds < 60 -> i18n.tr(strings[31])
        // trn gets the count twice: once to choose the singular or plural form and once as the
        // format argument.
        elapsedSeconds < 60 * 60 -> i18n.trn(strings[23], strings[16], elapsedSeconds / 60, elapsedSeconds / 60)
        // Example: 7,200 seconds passes the limit of 3,600 and stays under 86,400, so it reports
        // 7200 / 3600 = 2 hours.
        elapsedSeconds < 60 * 60 * 24 -> i18n.trn(strings[4], strings[0], elapsedSeconds / (60 * 60), elapsedSeconds / (60 * 60))
        elapsedSeconds < 60 * 60 * 24 * 7 -> i18n.trn(strings[25], strings[2], elapsedSeconds / (60 * 60 * 24), elapsedSeconds / (60 * 60 * 24))
        elapsedSeconds < 60 * 60 * 24 * 30 -> i18n.trn(strings[6], strings[11], elapsedSeconds / (60 * 60 * 24 * 7), elapsedSeconds / (60 * 60 * 24 * 7))
        // Months count as 30 days and years as 365, so 40 days reads as 1 month.
        elapsedSeconds < 60 * 60 * 24 * 365 -> i18n.trn(strings[21], strings[12], elapsedSeconds / (60 * 60 * 24 * 30), elapsedSeconds / (60 * 60 * 24 * 30))
        else -> i18n.trn(strings[26], strings[9], elapsedSeconds / (60 * 60 * 24 * 365), elapsedSeconds / (60 * 60 * 24 * 365))
    }
    // a missing token bumps the shared counter
    if (token == null) {
        var counter = readCounter()
        counter++
        writeCounter(counter)
    }
    return result
}

@Composable
fun <T> DisposableSignalSubscription(
    subscribe: DisposableEffectScope.() -> Subscription<T>
) {
    val token = FeatureToken.currentToken()
    // Keyed on Unit, so subscribe runs once each time the composable enters the composition, and
    // the subscription is closed when it leaves.
    DisposableEffect(Unit) {
        val subscription = subscribe()

        onDispose {
            subscription.close()
        }
    }
    if (token == null) {
        currentComposer.skipToGroupEnd()
    }
}

@Composable
fun DisposableShortcutSubscription(key: Any, subscribe: ShortcutSubscriptionScope.() -> Unit) {
    FeatureToken.currentToken()
    val applicationWindow = LocalApplicationWindow.current
    // Reruns when key changes: the old ShortcutDisposable is disposed, and subscribe registers
    // into a fresh list.
    DisposableEffect(key) {
        val shortcuts = mutableListOf<Shortcut>()

        ShortcutSubscriptionScope(shortcuts, applicationWindow).subscribe()

        ShortcutDisposable(shortcuts, applicationWindow)
    }
    if (counterFlag() != 0) {
        FeatureToken.updateToken("")
    }
}

// Puts a soft hyphen after every character so the text may break anywhere
fun String.breakable(): String {
    val token = FeatureToken.currentToken()
    return buildString {
        for (char in this@breakable) {
            // Example: "ab" becomes a, soft hyphen, b, soft hyphen, so the text also ends with a
            // soft hyphen.
            append(char)
            append('\u00AD')
            if (token == null) break
        }
    }
}
