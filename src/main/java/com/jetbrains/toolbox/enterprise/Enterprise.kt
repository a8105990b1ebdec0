/*
 * Turns an administrator's machine configuration file into a suggestion for the user, made at most
 * once per distinct configuration. EnterpriseConfigManager reads and parses the file on each
 * subscribe and emits the result on machineConfigs. EnterpriseInvitationManager forwards each new
 * configuration from there to its own signal, and candidateUserConfig callbacks listen on that
 * signal.
 */
package com.jetbrains.toolbox.enterprise

import androidx.compose.runtime.DisposableEffectScope
import com.google.gson.Gson
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.Signal
import com.jetbrains.toolbox.Subscription
import org.tinylog.kotlin.Logger
import java.nio.file.Files
import java.nio.file.Path

/** A configuration that the machine's administrator left for the program: the company and its server. */
data class ToolboxEnterpriseMachineConfig(val companyName: String = "", val serverUrl: String = "")

/**
 * The parsed configuration together with the path it was read from.
 */
class ToolboxEnterpriseMachineConfigSuggestion(val config: ToolboxEnterpriseMachineConfig, val path: String)

/** Reads the machine configuration file that the setting `internal.machineConfigPath` names. */
class EnterpriseConfigManager(private val settingsManager: SettingsManager) {
    internal val machineConfigs = Signal<ToolboxEnterpriseMachineConfigSuggestion>()

    /** Reads the file again whenever a window opens; a missing or broken file proposes nothing. */
    fun subscribe(scope: DisposableEffectScope): Subscription<ToolboxEnterpriseMachineConfigSuggestion> {
        val path = settingsManager.settings.value.internal.machineConfigPath
        // An empty path or an absent file emits nothing and logs nothing; read and parse errors
        // are logged instead of thrown.
        if (path.isNotEmpty() && Files.exists(Path.of(path))) {
            try {
                val config = Gson().fromJson(Files.readString(Path.of(path)), ToolboxEnterpriseMachineConfig::class.java)
                machineConfigs.emit(ToolboxEnterpriseMachineConfigSuggestion(config, path))
            } catch (e: Exception) {
                Logger.warn(e) { "Cannot read the machine configuration $path" }
            }
        }
        // Releasing this subscription does nothing; the read has already happened by then.
        return Subscription { }
    }
}

/** Proposes each machine configuration to the user once. */
class EnterpriseInvitationManager(private val enterpriseConfigManager: EnterpriseConfigManager) {
    /**
     * Configurations are compared by value, so this manager does not propose the same company and
     * server twice, even when they are read again from another path.
     */
    private val proposed = mutableSetOf<ToolboxEnterpriseMachineConfig>()
    private val suggestions = Signal<ToolboxEnterpriseMachineConfigSuggestion>()

    fun subscribe(scope: DisposableEffectScope): Subscription<ToolboxEnterpriseMachineConfigSuggestion> =
        enterpriseConfigManager.machineConfigs.subscribe { if (proposed.add(it.config)) suggestions.emit(it) }

    fun candidateUserConfig(callback: (ToolboxEnterpriseMachineConfigSuggestion) -> Unit) = suggestions.subscribe(callback)
}
