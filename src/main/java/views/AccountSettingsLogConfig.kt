/*
 * Marks a UI statistics record as an open action made with the mouse; openAccountSettings passes
 * it to logVararg.
 */
package views

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

internal object AccountSettingsLogConfig : (FusFieldDescriptions.UISettings) -> Unit {
    override fun invoke(settings: FusFieldDescriptions.UISettings) {
        settings.action = FusEnums.UIAction.OPEN
        settings.generator = FusEnums.UIGenerator.MOUSE
    }
}
