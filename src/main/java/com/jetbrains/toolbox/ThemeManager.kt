/*
 * Chooses between the dark and the light look from the theme setting, read again on each access.
 * Example: System with GTK_THEME "Adwaita:dark" gives dark.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Theme

class ThemeManager(private val settingsManager: SettingsManager) {
    /** The System theme is dark when the desktop's GTK theme says so. */
    val isDarkTheme: Boolean
        get() = when (settingsManager.settings.value.ui.theme) {
            Theme.Dark -> true
            Theme.Light -> false
            Theme.System -> System.getenv("GTK_THEME")?.endsWith(":dark") == true
        }
}
