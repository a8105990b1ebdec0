/*
 * Runs the real window in two ways. The first goes through show, which creates and reveals a
 * ComposeWindow that the tests find among AWT frames and poll with waitFor. The second renders the
 * window content directly in a Compose UI test. The popup-mode tests turn windowMode off before
 * creating the window. They then send focus-loss and close events to check that the frame hides,
 * is disposed or is reused, and that the navigator and hotkeys keep working. Keys go to the
 * application window's preview handler and then its key handler.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.Point
import com.jetbrains.toolbox.exitProcessHook
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import com.jetbrains.toolbox.manager.FusRecord
import com.jetbrains.toolbox.SettingsManager
import java.awt.Frame
import java.awt.event.WindowEvent
import kotlinx.coroutines.flow.update
import java.nio.file.Path
import javax.swing.SwingUtilities
import navigation.Screen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ToolboxWindowTest {
    @TempDir
    lateinit var data: Path

    /**
     * Polls every 50 ms and throws an IllegalStateException after 20 seconds. Unlike waitUntil it
     * needs no Compose test, so it also works on a window opened by show.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /**
     * The first visible ComposeWindow among all AWT frames, or null when none is shown.
     */
    private fun visibleWindow() = Frame.getFrames().filterIsInstance<ComposeWindow>().firstOrNull { it.isVisible }

    @Test
    fun `show opens the window on onboarding, in popup mode losing focus hides it and the navigation survives`() {
        // Popup mode with a reuse timeout of 100 ms, so the frame below becomes undisplayable soon
        // after it is hidden.
        SettingsManager(data).settings.update {
            it.copy(ui = it.ui.copy(windowMode = false), internal = it.internal.copy(reuseWindowTimeoutMillis = 100))
        }
        val window = createToolboxWindow(data, {}, {})
        window.show()
        // The navigator is read through runCatching because reading it can throw before it is
        // available.
        waitFor { visibleWindow() != null && runCatching { window.navigator }.isSuccess }
        val frame = visibleWindow()!!
        // In popup mode the frame is 440 wide and at most 700 tall. It is placed below the
        // screen's top, with its right edge inside the screen's width.
        assertEquals(440, frame.width)
        assertTrue(frame.height <= 700 && frame.y >= 0 && frame.x + frame.width <= frame.graphicsConfiguration.bounds.width)
        assertEquals(Screen.Onboarding, window.navigator.current.value)
        val navigator = window.navigator

        // Focus loss is simulated by calling every focus listener of the frame on the event
        // thread.
        SwingUtilities.invokeAndWait {
            frame.windowFocusListeners.forEach { it.windowLostFocus(WindowEvent(frame, WindowEvent.WINDOW_LOST_FOCUS)) }
        }
        waitFor { !frame.isVisible }
        // Not being displayable means the frame was disposed, not only hidden.
        waitFor { !frame.isDisplayable }
        window.show()
        waitFor { visibleWindow() != null }
        // The show after disposal must keep the same navigator, so the screen being shown survives
        // the hide.
        assertEquals(navigator, window.navigator, "the navigator survives hide and show")
        // This call, made while the frame is shown, must end with no visible frame.
        window.show(Point.zero, Screen.Main, false)
        waitFor { visibleWindow() == null }
    }

    @Test
    fun `in popup mode a window closed and shown again before its timeout still answers a hotkey`() {
        SettingsManager(data).settings.update { it.copy(ui = it.ui.copy(windowMode = false)) }
        val window = createToolboxWindow(data, {}, {})
        window.show()
        waitFor { visibleWindow() != null && runCatching { window.navigator }.isSuccess }
        val frame = visibleWindow()!!
        // As a window manager's close button does, once the shown frame has focus; the focus loss that follows
        // is let through before the frame is shown again, as it is before a user can click the tray
        waitFor { frame.isFocused }
        // The close event is dispatched on the event thread, as a real close would be.
        SwingUtilities.invokeAndWait { frame.dispatchEvent(WindowEvent(frame, WindowEvent.WINDOW_CLOSING)) }
        waitFor { !frame.isVisible && !frame.isFocused }
        window.show()
        waitFor { visibleWindow() == frame }

        // The application window is a private field, so it is read by reflection to feed it keys
        // directly.
        val appWindow = ToolboxWindow::class.java.getDeclaredField("composeApplicationWindow")
            .apply { isAccessible = true }.get(window) as ToolboxWindow.ComposeApplicationWindow
        // After the close and the reopen, Ctrl+, must still be handled and logged, and the
        // application window must still wrap the same frame.
        press(appWindow, key(Key.Comma, ctrl = true))
        assertTrue(window.statisticsManager.logger.records.any { it.event == "ui.self.settings" })
        assertEquals(frame, appWindow.window)
        window.hideAndDispose()
    }

    // As the window does: the preview handler first, then the key handler
    private fun press(window: ToolboxWindow.ComposeApplicationWindow, event: KeyEvent) =
        SwingUtilities.invokeAndWait { window.onPreviewKeyEvent(event) || window.onKeyEvent(event) }

    /**
     * A Compose KeyEvent built from a key and its modifiers; this constructor needs the internal
     * opt-in.
     */
    @OptIn(InternalComposeUiApi::class)
    private fun key(key: Key, ctrl: Boolean = false, shift: Boolean = false) =
        KeyEvent(key, KeyEventType.KeyDown, isCtrlPressed = ctrl, isShiftPressed = shift)

    @Test
    fun `onboarding and agreement lead to main, where the window hotkeys navigate and quit`() = runComposeUiTest {
        val window = createToolboxWindow(data, {}, {})
        lateinit var appWindow: ToolboxWindow.ComposeApplicationWindow
        // As in the screens test, the application window is created on the Swing thread before the
        // content is composed.
        SwingUtilities.invokeAndWait { appWindow = ToolboxWindow.ComposeApplicationWindow(ComposeWindow(), null) }
        setContent { window.ToolboxWindowContent(SaveableStateRegistry(null) { true }, Screen.Main, appWindow) }

        // Nothing is stored on disk, so the content shows onboarding and then the agreement.
        // Clicking through both must land on Main.
        onNodeWithText("Continue").performClick()
        onNodeWithText("Accept and continue").performClick()
        waitForIdle()
        assertEquals(Screen.Main, window.navigator.current.value)

        press(appWindow, key(Key.Comma, ctrl = true))
        waitForIdle()
        assertTrue(window.navigator.current.value is Screen.Settings)
        assertTrue(FusRecord("ui.self.settings", listOf(UISettings(UIAction.OPEN, UIGenerator.HOTKEY))) in window.statisticsManager.logger.records)

        press(appWindow, key(Key.Escape))
        waitForIdle()
        assertEquals(Screen.Main, window.navigator.current.value)

        // Ctrl+Shift+K opens KitchenSink.
        press(appWindow, key(Key.K, ctrl = true, shift = true))
        waitForIdle()
        assertEquals(Screen.KitchenSink, window.navigator.current.value)

        // exitProcessHook is swapped for a recorder, so Ctrl+Q reports its exit code instead of
        // ending the JVM. The finally block restores the hook for later tests.
        var exitCode = -1
        val exit = exitProcessHook
        exitProcessHook = { exitCode = it }
        try {
            press(appWindow, key(Key.Q, ctrl = true))
            waitFor { exitCode == 0 }
        } finally {
            exitProcessHook = exit
        }
        // Quitting also logs an app.exit record.
        assertTrue(window.statisticsManager.logger.records.any { it.event == "app.exit" })
    }
}
