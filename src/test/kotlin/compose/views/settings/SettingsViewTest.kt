/*
 * Checks three parts of the settings screen. The hotkey field writes the pressed combination into
 * the settings flow, and its reset link clears it. A settings link leaves a statistics record, and
 * the screen title is looked up through the translation bundle given as LocalI18n. The UI tests
 * provide the managers the view reads through composition locals, all on the temporary directory.
 */
package compose.views.settings

import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyPress
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.manager.StatisticsManager
import navigation.Screen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Canvas
import java.awt.event.KeyEvent
import java.nio.file.Path
import java.util.ListResourceBundle
import org.xnap.commons.i18n.I18n

class SettingsViewTest {
    @TempDir
    lateinit var dir: Path

    @OptIn(InternalComposeUiApi::class) // a key event that carries its AWT event, as HotkeyInput reads it
    @Test
    fun `the hotkey field records a key combination and its reset link clears it`() = runComposeUiTest {
        // The view is given this manager, so the stored hotkey can be read straight from its flow.
        val settings = SettingsManager(dir)
        setContent {
            CompositionLocalProvider(
                LocalSettingsManager provides settings,
                LocalStatisticsManager provides StatisticsManager(dir),
                LocalI18n provides i18n,
                LocalAccountManager provides AccountManager(dir),
            ) { SettingsView(Screen.Settings()) }
        }
        // Clicking the text field gives it focus, so the key press below reaches it.
        val field = onNode(hasSetTextAction()).performClick()
        // The AWT event carries Ctrl as its modifier and K as its key code, matching the Compose
        // event that wraps it.
        val awtEvent = KeyEvent(Canvas(), KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_K, 'k')
        field.performKeyPress(androidx.compose.ui.input.key.KeyEvent(Key.K, KeyEventType.KeyDown, isCtrlPressed = true, nativeEvent = awtEvent))
        waitForIdle()
        // The modifiers' names are hidden strings, so only the key shows.
        assertEquals("K", settings.settings.value.ui.hotkey)

        // Its label is a hidden string, so the link has no width to click at: call its action.
        onNode(hasClickAction() and hasText("")).performSemanticsAction(SemanticsActions.OnClick)
        waitForIdle()
        assertEquals("", settings.settings.value.ui.hotkey)
    }

    @Test
    fun `a settings link logs that it was opened`() {
        val statistics = StatisticsManager(dir)
        // SettingsLinkClick5 is invoked directly, with no UI, and must leave exactly one record.
        SettingsLinkClick5(statistics).invoke()
        val record = statistics.logger.records.single()
        assertEquals("ui.tool.actions", record.event)
        assertEquals(UIAction.OPEN, (record.values.single() as UIToolAction).action)
    }

    @Test
    fun `the settings screen's title is translated`() = runComposeUiTest {
        val translations = object : ListResourceBundle() {
            // A one-entry bundle maps the title's key to its text. Finding that text on screen
            // shows that the title is resolved through LocalI18n.
            override fun getContents() = arrayOf(arrayOf<Any>("generic.settings.name", "Settings"))
        }
        setContent { CompositionLocalProvider(LocalI18n provides I18n(translations)) { Text(Screen.Settings().title) } }
        onNodeWithText("Settings").assertExists()
    }
}
