/*
 * Turns a screen's GraphicsConfiguration into the text of its bounds, which changes whenever the
 * screen's position or size does. The object itself is the function. expressionName is computed
 * once, when the object is first used.
 */
package com.jetbrains.toolbox.demo

import java.awt.GraphicsConfiguration

internal object ConfigurationBounds : (GraphicsConfiguration) -> CharSequence {
    private val expressionName: String = decodeString(39, toXorChars(""))

    /**
     * Rectangle's text lists x, y, width and height, for example
     * java.awt.Rectangle[x=0,y=0,width=1920,height=1080].
     */
    override fun invoke(configuration: GraphicsConfiguration): CharSequence = configuration.bounds.toString()

    /**
     * XORs each character in place with key xor a constant that cycles every seven positions, then
     * interns the result; the caller's array is changed.
     */
    private fun decodeString(key: Int, value: CharArray): String {
        val value2: CharArray = value
        val valueLength: Int = value.size
        var index = 0
        while (valueLength > index) {
            val char = value2[index]
            val decryptKey = key xor when (index % 7) {
                0 -> 72
                1 -> 91
                2 -> 61
                3 -> 70
                4 -> 89
                5 -> 54
                else -> 116
            }

            value2[index] = (char.code xor decryptKey).toChar()
            index++
        }
        return String(value2).intern()
    }

    /**
     * Only a one-character input is changed, by XOR with 116; longer inputs pass through
     * unchanged.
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
