/*
 * Binds hotkeys to actions while a composable is shown, optionally inside a tooltip that names the
 * key, and binds the back-navigation hotkey to the navigator.
 */
package compose.jewel

import androidx.compose.foundation.TooltipArea
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.fus.FusEnums
import compose.navigation.Hotkey
import compose.navigation.navigateBack
import navigation.LocalNavigator
import unnamed.DisposableShortcutSubscription

@Composable
fun HotkeyEffect(hotkey: Hotkey, action: () -> Unit) {
    // The hotkey and each of its aliases register the same action.
    DisposableShortcutSubscription(hotkey) {
        addShortcut(hotkey, true, action)
        hotkey.aliases.forEach {
            addShortcut(it, true, action)
        }
    }
}

@Composable
fun BoxWithHotkey(hotkey: Hotkey, tooltip: String, action: () -> Unit, block: @Composable () -> Unit) {
    HotkeyEffect(hotkey = hotkey, action = action)
    TooltipArea(tooltip = { HotkeyTooltip(tooltip = tooltip, hotkeys = arrayOf(hotkey)) }) {
        block()
    }
}

@Composable
fun NavigateBackHotkeyEffect() {
    val navigator = LocalNavigator.current
    HotkeyEffect(hotkey = navigateBack) {
        // Back is reported with the HOTKEY generator rather than the default mouse one.
        navigator.back(uiGenerator = FusEnums.UIGenerator.HOTKEY)
    }
}
