/*
 * Handles key events previewed by a hotkey field. Each AWT event becomes a shortcut string shown
 * in the recorded state, and it is committed through the callback only on a real key press. If
 * nothing was recorded, the shown text falls back to the saved value, and every event is reported
 * as consumed.
 */
package compose.components.form

import androidx.compose.runtime.MutableState
import androidx.compose.ui.awt.awtEventOrNull

import java.awt.event.KeyEvent

internal class HotkeyKeyPreviewHandler(
    private val recordedValue: MutableState<String>,
    private val value: String,
    private val onValueChange: (String) -> Unit,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {

    override fun invoke(keyEvent: androidx.compose.ui.input.key.KeyEvent): Boolean {
        // The !! throws if the Compose event carries no AWT event.
        val awtEvent = keyEvent.awtEventOrNull!!
        recordedValue.value = convertToShortcut(awtEvent)

        if (awtEvent.id == KeyEvent.KEY_PRESSED &&
            (awtEvent.isActionKey || awtEvent.keyChar.code != KeyEvent.CHAR_UNDEFINED.code)) {
            onValueChange(recordedValue.value)
        }

        if (recordedValue.value.isEmpty()) {
            recordedValue.value = value
        }

        return true
    }
}
