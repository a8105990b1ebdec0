/*
 * Checks that the settings, storage, agreement and onboarding managers write what they are given
 * into the temporary directory. Each test changes state through one instance and asserts through a
 * new manager built on the same directory. Because of that, nothing can pass between them through
 * memory. A value only shows up if it was stored on disk and read back at construction.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.StorageManager
import kotlinx.coroutines.flow.update
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class ManagersTest {
    @TempDir
    lateinit var dir: Path

    @Test
    fun `settings and storage changed through the flow are read back by the next start`() {
        // The change goes only through the settings flow's update, with no explicit save call. The
        // fresh SettingsManager below can only see Dark if a change to the flow is written out by
        // itself.
        SettingsManager(dir).settings.update { it.copy(ui = it.ui.copy(theme = Theme.Dark, windowMode = false)) }
        StorageManager(dir).storage.value = Storage(Tab.Services, mapOf("space" to true))

        val settings = SettingsManager(dir)
        assertEquals(Theme.Dark, settings.settings.value.ui.theme)
        assertFalse(settings.settings.value.ui.windowMode)
        assertTrue(ThemeManager(settings).isDarkTheme)
        assertEquals(Storage(Tab.Services, mapOf("space" to true)), StorageManager(dir).storage.value)
    }

    @Test
    fun `fields missing from the settings file take their defaults`() {
        // Only the language is present in the file. The assertions show that the theme and the
        // internal timeout, 60 000 ms, then take their default values instead of the parse
        // failing.
        Files.writeString(dir.resolve("settings.json"), """{"ui":{"language":"de"}}""")

        val settings = SettingsManager(dir).settings.value
        assertEquals("de", settings.ui.language)
        assertEquals(Theme.System, settings.ui.theme)
        assertEquals(60_000L, settings.internal.reuseWindowTimeoutMillis)
    }

    @Test
    fun `agreement and onboarding stay done`() {
        // A new directory starts with neither step done. Each check builds a new manager, so the
        // true values afterwards must come from disk.
        assertFalse(EndUserAgreementManager(dir).accepted)
        assertFalse(OnboardingManager(dir).technicalOnboardingFinished.value)
        EndUserAgreementManager(dir).accept()
        OnboardingManager(dir).finish()
        assertTrue(EndUserAgreementManager(dir).accepted)
        assertTrue(OnboardingManager(dir).technicalOnboardingFinished.value)
    }
}
