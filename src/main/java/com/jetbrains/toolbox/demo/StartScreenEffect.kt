/*
 * Navigates to a configured start screen, leaving navigation alone when that screen is Main.
 */
package com.jetbrains.toolbox.demo

import kotlinx.coroutines.CoroutineScope
import navigation.Screen

class StartScreenEffect(
    private val startScreen: Screen,
    private val toolboxWindow: ToolboxWindow,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (startScreen != Screen.Main) {
            // Skips navigating when startScreen is already current, so calling invoke again
            // changes nothing.
            if (toolboxWindow.navigator.current.value != startScreen) {
                toolboxWindow.navigator.navigate(startScreen)
            }
        }
    }
}
