/*
 * Keeps one persisted flag. finish writes an empty marker file and then sets the flow, and a new
 * instance reads whether the file exists as its starting value; nothing here ever clears the flag.
 */
package com.jetbrains.toolbox.manager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.nio.file.Files
import java.nio.file.Path

/** The onboarding counts as finished once its flag file exists in the data folder. */
class OnboardingManager(dataFolder: Path) {
    private val flag = dataFolder.resolve("onboarding-finished")
    private val finished = MutableStateFlow(Files.exists(flag))

    val technicalOnboardingFinished: StateFlow<Boolean> = finished

    fun finish() {
        Files.write(flag, ByteArray(0))
        finished.value = true
    }
}
