/*
 * Defines a light and a dark Material colour set and applies one of them to a composable subtree.
 * JewelTheme picks the set by isDark and passes that palette's Colors to MaterialTheme, while each
 * palette also gives its background as an AWT colour for window code outside Compose.
 */
package jewel

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/** A colour palette; [background] is also given as an AWT colour for the window itself. */
class JewelPalette(val colors: Colors) {
    /**
     * Computed on each read; toArgb packs the colour into an ARGB int, and the true flag keeps its
     * alpha.
     */
    val background: java.awt.Color
        get() = java.awt.Color(colors.background.toArgb(), true)
}

val lightTheme = JewelPalette(lightColors(primary = Color(0xFF3574F0), secondary = Color(0xFF2F6BE0)))

val darkTheme = JewelPalette(
    darkColors(
        primary = Color(0xFF3574F0),
        secondary = Color(0xFF6B9BFA),
        background = Color(0xFF1E1F22),
        surface = Color(0xFF2B2D30),
    )
)

@Composable
fun JewelTheme(isDark: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(colors = if (isDark) darkTheme.colors else lightTheme.colors, content = content)
}
