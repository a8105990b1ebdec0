/*
 * Marks a settings event as opened by hotkey; as a (UISettings) -> Unit it fits the fields
 * parameter of FusLogger.logVararg.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings

internal object SettingsHotkeyLogConfig : (UISettings) -> Unit {
    override fun invoke(settings: UISettings) {
        settings.action = UIAction.OPEN
        settings.generator = UIGenerator.HOTKEY
    }
}
