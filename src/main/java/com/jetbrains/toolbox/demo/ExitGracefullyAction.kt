/*
 * Hands exitGracefully the window's statistics manager and the first entry of a lazily decoded
 * string table, whose chunks are XOR-decoded with a seven-step cycling mask combined with a fixed
 * key, then interned.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.exitGracefully

// Decodes the packed string table: each entry is prefixed by its length, the first length is fixed
private val keys by lazy(LazyThreadSafetyMode.NONE) {
    val keys = Array(2) { "" }
    var count = 0
    val s = ""
    val length = s.length
    var chunkLength = '\u0019'.code
    var index = -1
    while (true) {
        if (length == 0) break
        // Steps past the length character; on the first pass this moves index from -1 to 0, since
        // the first length is not stored in the string.
        index++
        keys[count++] = decryptString(14, prepareChars(s.substring(index, index + chunkLength)))
        index += chunkLength
        if (index >= length) {
            break
        }
        chunkLength = s[index].code
    }
    keys
}

private fun prepareChars(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x33).toChar()
    }
    return chars
}

private fun decryptString(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        // Masks repeat every seven characters, so index 8 uses the same mask as index 1.
        val mask = when (i % 7) {
            0 -> 43
            1 -> 93
            2 -> 86
            3 -> 119
            4 -> 93
            5 -> 26
            else -> 51
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

internal suspend fun exitGracefullyAction(window: ToolboxWindow) {
    exitGracefully(window.statisticsManager, keys[0])
}
