/*
 * Exposes the user settings as a flow stored in settings.json, which starts with defaults when the
 * file is missing.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.SelfSettings
import kotlinx.coroutines.flow.MutableStateFlow
import java.nio.file.Path

class SettingsManager(dataFolder: Path) {
    val settings: MutableStateFlow<SelfSettings> =
        PersistedStateFlow(dataFolder.resolve("settings.json"), SelfSettings::class.java) { SelfSettings() }
}
