/*
 * Registers window shortcuts from a Compose key or a Hotkey, appending each returned Shortcut to
 * the list supplied at construction.
 */
package unnamed

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.nativeKeyCode

import compose.ApplicationWindow
import compose.Shortcut
import compose.navigation.Hotkey

class ShortcutSubscriptionScope(
  private val shortcuts: MutableList<Shortcut>,
  private val window: ApplicationWindow,
) {

  fun addShortcut(
    key: Key,
    onPreviewEvent: Boolean = true,
    action: () -> Unit,
  ) {
    // Hotkeys are registered by the key's native key code
    val internalKey = Hotkey(
      key.nativeKeyCode
    )
    // Both overloads default onPreviewEvent to true and append the window's returned handle to the
    // shared list.
    shortcuts += window.addShortcut(internalKey, onPreviewEvent, action)
  }

  fun addShortcut(
    hotkey: Hotkey,
    onPreviewEvent: Boolean = true,
    action: () -> Unit,
  ) {
    shortcuts += window.addShortcut(hotkey, onPreviewEvent, action)
  }
}
