/*
 * Formats a byte count with binary units and Locale.ROOT, so the decimal separator is always a
 * dot.
 */
package com.jetbrains.toolbox

import java.util.Locale

/** The size in bytes as text: "N B" under 1024, else KB, MB, … with [decimals] digits after the point. */
fun Long.humanFileSize(decimals: Int): String {
    if (this < 1024) return "$this B"
    var size = toDouble()
    var unit = -1
    // 1536 with decimals 1 divides once to 1.5 at unit 0, K, giving "1.5 KB". Division stops at E.
    while (size >= 1024 && unit < UNITS.lastIndex) {
        size /= 1024
        unit++
    }
    return String.format(Locale.ROOT, "%.${decimals}f %sB", size, UNITS[unit])
}

private const val UNITS = "KMGTPE"
