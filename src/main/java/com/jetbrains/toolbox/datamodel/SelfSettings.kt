/*
 * Defines the settings tree, whose defaults fill in any fields that settings.json lacks. The
 * @Transient fields of Internal are neither saved nor loaded by Gson, so every run takes them from
 * the toolbox.feed, toolbox.services and toolbox.machineConfig system properties when an Internal
 * is built.
 */
package com.jetbrains.toolbox.datamodel

/** The user's settings, kept in settings.json of the data folder; absent fields take these defaults. */
data class SelfSettings(val ui: Ui = Ui(), val internal: Internal = Internal()) {
    /**
     * Appearance settings; ThemeManager reads theme on every access, so a change applies the next
     * time the look is decided.
     */
    data class Ui(
        val windowMode: Boolean = true,
        val language: String = "en",
        val theme: Theme = Theme.System,
        val hotkey: String = "",
    )

    /** The addresses of the tools feed, the services catalogue and the machine configuration come from system properties only. */
    data class Internal(
        val reuseWindowTimeoutMillis: Long = 60_000,
        val allowKitchenSink: Boolean = false,
        @Transient val feedUrl: String = System.getProperty("toolbox.feed") ?: "",
        @Transient val servicesUrl: String = System.getProperty("toolbox.services") ?: "",
        @Transient val machineConfigPath: String = System.getProperty("toolbox.machineConfig") ?: "",
    )
}

/**
 * Gson stores a theme by its constant's name.
 */
enum class Theme { Light, System, Dark }
