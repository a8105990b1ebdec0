/*
 * Records a settings-open statistic using SettingsLogConfig, then navigates to the settings
 * screen.
 */
package views

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.navigation.Navigator
import navigation.Screen

internal fun openSettingsFromMenu(
    statisticsManager: StatisticsManager,
    navigator: Navigator
) {
    statisticsManager.logger.logVararg(Fus.Counters.UI.selfSettings, SettingsLogConfig)
    // No arguments, so Screen.Settings uses its default for every field.
    navigator.navigate(Screen.Settings())
}
