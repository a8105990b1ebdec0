/*
 * Holds a small integer point and detects Windows and macOS from the os.name property, which is
 * read once.
 */
package com.jetbrains.toolbox

data class Point(val x: Int, val y: Int) {
    companion object {
        val zero = Point(0, 0)
    }
}

object OS {
    private val name = System.getProperty("os.name").lowercase()
    val isWindows = name.startsWith("windows")
    val isMac = name.startsWith("mac")
}
