/*
 * Records a settings-open statistic, then shows the settings screen with the account field passed
 * as the highlighted one.
 */
package views

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.form.FormFields
import compose.navigation.Navigator
import navigation.Screen

internal fun openAccountSettings(
    statisticsManager: StatisticsManager,
    navigator: Navigator
) {
    statisticsManager.logger.logVararg(Fus.Counters.UI.selfSettings, AccountSettingsLogConfig)
    // Navigation runs after logging, so the event is recorded before the screen changes.
    navigator.navigate(Screen.Settings(highlightedField = FormFields.Account))
}
