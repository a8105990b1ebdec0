/*
 * Renders a fixed list of icons side by side in one Compose UI test and checks that each paints at
 * least one visible pixel. Each icon gets the content description "icon <index>", which is how the
 * loop finds its node again to capture it.
 */
package jewel.icons

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon as MaterialIcon
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.runComposeUiTest
import jewel.icons.icon.Blog
import jewel.icons.icon.Checkmark
import jewel.icons.icon.Clear
import jewel.icons.icon.ContextHelp
import jewel.icons.icon.Copy
import jewel.icons.icon.Delete
import jewel.icons.icon.ExternalLink
import jewel.icons.icon.Lock
import jewel.icons.icon.More
import jewel.icons.icon.Search
import jewel.icons.icon.Settings
import jewel.icons.icon.drag
import jewel.icons.icon.expand
import jewel.icons.icon.externalLink
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class IconsTest {
    @Test
    fun `every icon shows`() = runComposeUiTest {
        // Names that differ only in case, such as externalLink and ExternalLink, are separate
        // members, and each one is checked on its own.
        val icons = listOf(Icon.Blog, Icon.Checkmark, Icon.Clear, Icon.ContextHelp, Icon.Copy, Icon.Delete, Icon.Lock,
            Icon.More, Icon.Search, Icon.expand, Icon.drag, Icon.Settings, Icon.externalLink, Icon.ExternalLink)
        setContent { Row { icons.forEachIndexed { index, icon -> MaterialIcon(icon, "icon $index") } } }
        // The content is set once for all icons. Each icon is then captured separately, so a
        // failure reports its position in icons.
        icons.indices.forEach { index ->
            val pixels = onNodeWithContentDescription("icon $index").captureToImage().toPixelMap()
            // The scan stops at the first pixel with alpha above zero, so one drawn pixel is
            // enough to pass. Only an icon that is fully transparent over its whole bounds fails.
            val drawn = (0 until pixels.width).any { x -> (0 until pixels.height).any { y -> pixels[x, y].alpha > 0f } }
            assertTrue(drawn, "icon $index draws nothing")
        }
    }
}
