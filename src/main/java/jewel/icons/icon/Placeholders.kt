/*
 * Supplies 24 by 24 dp vector icons as extension properties on the Icon object, each built on
 * first read through lazy and then reused. placeholder turns a path block into one filled shape in
 * a single colour, and ExternalLink returns the very same vector as externalLink. A private
 * boolean sits behind a read function and a write function.
 */
package jewel.icons.icon

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import jewel.icons.Icon

// Placeholder art: one solid shape per icon, each in its own colour.

val Icon.expand: ImageVector by lazy { placeholder("expand", Color(0xFF2E7D32)) { moveTo(5f, 8f); lineTo(19f, 8f); lineTo(12f, 17f) } }

val Icon.drag: ImageVector by lazy { placeholder("drag", Color(0xFF6A1B9A)) { moveTo(6f, 6f); lineTo(18f, 6f); lineTo(18f, 18f); lineTo(6f, 18f) } }

val Icon.Settings: ImageVector by lazy { placeholder("Settings", Color(0xFFEF6C00)) { moveTo(12f, 3f); lineTo(21f, 12f); lineTo(12f, 21f); lineTo(3f, 12f) } }

val Icon.externalLink: ImageVector by lazy { placeholder("externalLink", Color(0xFF1565C0)) { moveTo(8f, 4f); lineTo(20f, 4f); lineTo(20f, 16f) } }

/**
 * Without this name the getters of externalLink and ExternalLink would both compile to
 * getExternalLink and clash on the JVM.
 */
@get:JvmName("getExternalLinkIcon")
val Icon.ExternalLink: ImageVector get() = Icon.externalLink

private fun placeholder(name: String, color: Color, shape: androidx.compose.ui.graphics.vector.PathBuilder.() -> Unit) =
    ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).apply {
        path(fill = SolidColor(color)) {
            shape()
            // Joins the last point back to the first, so expand's three points become a closed
            // triangle and drag's four a square.
            close()
        }
    }.build()

private var flag = false

fun isCounterEnabled(): Boolean = false

fun readFlag(): Boolean = flag

fun writeFlag(value: Boolean) {
    flag = value
}
