/*
 * Asks the JVM for two garbage collections a second apart, suspending between them instead of
 * blocking the thread. errorMessage is computed when the file's top-level values are initialised.
 */
package com.jetbrains.toolbox.demo

import kotlinx.coroutines.delay

private val errorMessage: String = decodeString(2, toXorChars(""))

internal suspend fun collectGarbageAfterHide() {
    // System.gc is only a request, which the JVM may ignore.
    System.gc()
    delay(1000L)
    System.gc()
}

/**
 * Each character is XORed in place with key xor a constant chosen by its position modulo 7; the
 * result is interned.
 */
private fun decodeString(key: Int, value: CharArray): String {
    val value2: CharArray = value
    val valueLength: Int = value.size
    var index = 0
    while (valueLength > index) {
        val char = value2[index]
        val decryptKey = key xor when (index % 7) {
            0 -> 47
            1 -> 112
            2 -> 23
            3 -> 114
            4 -> 11
            5 -> 67
            else -> 119
        }

        value2[index] = (char.code xor decryptKey).toChar()
        index++
    }
    return String(value2).intern()
}

/**
 * Only a one-character input is changed, by XOR with 119; longer inputs pass through unchanged.
 */
private fun toXorChars(value: String): CharArray {
    val value2: CharArray = value.toCharArray()
    if (value2.size == 1) {
        val c: Char = value2[0]
        value2[0] = (c.code xor 119).toChar()
    }
    return value2
}
