package compose

import compose.navigation.Hotkey

/**
 * Core shortcut type.
 * @property hotkey Hotkey
 * @property isOnPreviewEvent Boolean
 * @property action Function0<Unit>
 */
class Shortcut(
    val hotkey: Hotkey,
    val isOnPreviewEvent: Boolean,
    val action: () -> Unit,
) {
    /**
     * Gets a debug string of the shortcut.
     * @return String
     */
    override fun toString() = hotkey.toString()
}
