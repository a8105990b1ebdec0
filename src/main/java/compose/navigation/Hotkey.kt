/*
 * Describes keyboard shortcuts. A Hotkey matches a Compose key event only when the key code and
 * all four modifiers are exactly equal, and it renders as a plus-joined label. The shared hotkeys
 * below use Cmd on macOS and Ctrl elsewhere through shortcut.
 */
package compose.navigation

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import com.jetbrains.toolbox.OS
import java.awt.event.KeyEvent as AwtKeyEvent

/** A key with its modifiers; [keyCode] is the native (AWT) key code. [aliases] trigger the same action. */
data class Hotkey(
    val keyCode: Int,
    val ctrl: Boolean = false,
    val alt: Boolean = false,
    val shift: Boolean = false,
    val meta: Boolean = false,
    val aliases: List<Hotkey> = emptyList(),
) {
    /**
     * The match is exact, so an extra held modifier fails it: Ctrl+Shift+K does not match a Ctrl+K
     * hotkey. Aliases are not checked here.
     */
    fun matches(event: KeyEvent): Boolean =
        event.key.nativeKeyCode == keyCode && event.isCtrlPressed == ctrl && event.isAltPressed == alt &&
            event.isShiftPressed == shift && event.isMetaPressed == meta

    override fun toString(): String {
        // Codes from comma to close bracket equal their ASCII chars and are shown as that char, so
        // comma gives ","; other codes use AWT's key name.
        val key = if (keyCode in AwtKeyEvent.VK_COMMA..AwtKeyEvent.VK_CLOSE_BRACKET) keyCode.toChar().toString()
        else AwtKeyEvent.getKeyText(keyCode)
        return listOfNotNull("Ctrl".takeIf { ctrl }, "Alt".takeIf { alt }, "Shift".takeIf { shift },
            (if (OS.isMac) "Cmd" else "Meta").takeIf { meta }, key).joinToString("+")
    }
}

/** [keyCode] with the platform's shortcut modifier: Cmd on macOS, Ctrl elsewhere. */
private fun shortcut(keyCode: Int, shift: Boolean = false) =
    Hotkey(keyCode, ctrl = !OS.isMac, shift = shift, meta = OS.isMac)

/**
 * Escape, or Alt+Left as an alias, goes back.
 */
val navigateBack = Hotkey(AwtKeyEvent.VK_ESCAPE, aliases = listOf(Hotkey(AwtKeyEvent.VK_LEFT, alt = true)))

val navigateToSettings = shortcut(AwtKeyEvent.VK_COMMA)

val navigateToKitchenSink = shortcut(AwtKeyEvent.VK_K, shift = true)

val checkForUpdates = shortcut(AwtKeyEvent.VK_R)

val quitApp = shortcut(AwtKeyEvent.VK_Q)

val dragUp = Hotkey(AwtKeyEvent.VK_UP)
