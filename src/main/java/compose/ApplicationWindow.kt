/*
 * The window contract that screens code against: the AWT frame, which may be null, a native
 * handle, key handlers per event type, and shortcut registration. The Shortcut that registration
 * returns is the one to pass back for removal.
 */
package compose

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import compose.navigation.Hotkey
import java.awt.Frame

/** The window that shows the program, with the shortcuts that screens register on it. */
interface ApplicationWindow {
    val window: Frame?
    val handle: Long
    val defaultKeyAction: MutableMap<KeyEventType, (KeyEvent) -> Boolean>

    /** Runs [action] without hiding the popup window when it loses focus meanwhile. */
    fun preventWindowFocusLoss(action: () -> Unit)

    fun addShortcut(hotkey: Hotkey, onPreviewEvent: Boolean = true, action: () -> Unit): Shortcut

    fun removeShortcut(shortcut: Shortcut)
}
