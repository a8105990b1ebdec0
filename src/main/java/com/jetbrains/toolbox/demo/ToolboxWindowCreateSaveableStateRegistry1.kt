package com.jetbrains.toolbox.demo

import androidx.compose.material.SwipeableState
import kotlin.jvm.internal.Lambda

internal object ToolboxWindowCreateSaveableStateRegistry1 :
        Lambda<Boolean>(1), (Any) -> Boolean {
    private val paramName: String = decodeString(86, toXorChars(""))

    override fun invoke(`this`: Any): Boolean =
            `this` !is SwipeableState<*>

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
        return (String(value2) as java.lang.String).intern()
    }

    private fun toXorChars(value: String): CharArray {
        val value2: CharArray = value.toCharArray()
        if (value2.size == 1) {
            val c: Char = value2[0]
            var decryptKey: Int
            decryptKey = 116
            value2[0] = (c.code xor decryptKey).toChar()
        }
        return value2
    }
}
