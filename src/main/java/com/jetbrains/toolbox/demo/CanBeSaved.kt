/*
 * Decides whether a value may be saved: anything except a Compose SwipeableState may. The object
 * itself is the predicate and is invoked like a function. paramName is computed once, when the
 * object is first used.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.material.SwipeableState

internal object CanBeSaved : (Any) -> Boolean {
    private val paramName: String = decodeString(86, toXorChars(""))

    override fun invoke(value: Any): Boolean =
            value !is SwipeableState<*>

    /**
     * XORs each character in place with key xor a constant that cycles every seven positions, then
     * interns the result; the array passed in is changed, not copied.
     */
    private fun decodeString(key: Int, value: CharArray): String {
        val value2: CharArray = value
        val valueLength: Int = value.size
        var index = 0
        while (valueLength > index) {
            val char = value2[index]
            val decryptKey = key xor when (index % 7) {
                0 -> 124
                1 -> 126
                2 -> 44
                3 -> 17
                4 -> 54
                5 -> 86
                else -> 116
            }

            value2[index] = (char.code xor decryptKey).toChar()
            index++
        }
        return String(value2).intern()
    }

    /**
     * A one-character input has its character XORed with 116, the same constant decodeString
     * applies at positions 6, 13 and so on; longer inputs come back as plain char arrays.
     */
    private fun toXorChars(value: String): CharArray {
        val value2: CharArray = value.toCharArray()
        if (value2.size == 1) {
            val c: Char = value2[0]
            value2[0] = (c.code xor 116).toChar()
        }
        return value2
    }
}
