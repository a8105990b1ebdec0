/*
 * Tests single UI pieces on their own: a window shortcut fired by key input, the HTML view's image
 * and link, and the range a non-external link annotation covers. Each test composes only the piece
 * under test and supplies the composition locals it reads. It then checks a counter, the list of
 * opened URLs or the annotations of the built text.
 */
package compose

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.withKeyDown
import androidx.compose.ui.unit.dp
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.demo.LocalExternalResourceLoader
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.ToolboxWindow
import compose.components.LinkTag
import compose.jewel.SimpleHtmlView
import compose.navigation.navigateToSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.image.BufferedImage
import java.nio.file.Path
import javax.imageio.ImageIO
import javax.swing.SwingUtilities

class UiKitTest {
    @TempDir
    lateinit var dir: Path

    @Test
    fun `window hotkey fires only with its modifier and shows as text`() = runComposeUiTest {
        lateinit var frame: ComposeWindow
        // ComposeWindow is an AWT frame, so it is created on the Swing thread and disposed there
        // at the end.
        SwingUtilities.invokeAndWait { frame = ComposeWindow() }
        val window = ToolboxWindow.ComposeApplicationWindow(frame, null)
        var hits = 0
        window.addShortcut(navigateToSettings) { hits++ }
        // The box is focusable and forwards preview key events to the application window, so key
        // input on it reaches the registered shortcut.
        setContent { Box(Modifier.size(10.dp).testTag("keys").onPreviewKeyEvent(window::onPreviewKeyEvent).focusable()) }
        // Comma is pressed alone and then with Ctrl held. Only the second press may fire the
        // shortcut, which gives exactly one hit.
        onNodeWithTag("keys").requestFocus().performKeyInput {
            pressKey(Key.Comma)
            withKeyDown(Key.CtrlLeft) { pressKey(Key.Comma) }
        }
        assertEquals(1, hits)
        assertEquals("Ctrl+,", navigateToSettings.toString())
        SwingUtilities.invokeAndWait(frame::dispose)
    }

    @Test
    fun `html shows its image and its link opens in the browser`() = runComposeUiTest {
        val opened = mutableListOf<String>()
        // A 20 by 10 PNG written into the temporary directory gives the HTML a local image URI to
        // load.
        val png = dir.resolve("logo.png").toFile().also { ImageIO.write(BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", it) }
        setContent {
            CompositionLocalProvider(
                LocalOsIntegration provides OSIntegrationManager { opened += it },
                LocalExternalResourceLoader provides ExternalResourceLoader(),
            ) {
                SimpleHtmlView("<h2>Overview</h2><p><img src=\"${png.toURI()}\" alt=\"logo\"></p><p><a href=\"http://localhost/docs\">Documentation</a></p>")
            }
        }
        onNodeWithText("Overview").assertExists()
        // The image's alternate text appears once the image is loaded and placed.
        waitUntil(timeoutMillis = 5000) { onAllNodesWithText("logo").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Documentation", substring = true).performClick()
        waitForIdle()
        // The click must go through the OS integration provided above, leaving the link's href as
        // the only opened URL.
        assertEquals(listOf("http://localhost/docs"), opened)
    }

    @Test
    fun `a link that isn't external covers only its label`() = runComposeUiTest {
        lateinit var text: AnnotatedString
        // The link is annotated into a builder, and text is appended after it so the annotation's
        // end can be checked against the appended part.
        setContent { text = buildAnnotatedString { LinkTag("docs", "http://localhost/docs|Docs", false).annotate(this, false); append(" after") } }
        waitForIdle()
        // The annotation must span 0 to 4, the four characters of the label, and must not reach
        // the appended text.
        assertEquals(listOf(0 to 4), text.getStringAnnotations(LinkTag.URL_ANNOTATION_TAG, 0, text.length).map { it.start to it.end })
    }
}
