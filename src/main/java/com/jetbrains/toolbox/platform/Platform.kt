/*
 * Applies per-window platform settings; here that is only always-on-top, which follows the window
 * mode.
 */
package com.jetbrains.toolbox.platform

import androidx.compose.ui.awt.ComposeWindow

/** The popup (not [windowMode]) stays above other windows, as a tray popup does; a normal window does not. */
fun setupWindowPlatformSpecific(window: ComposeWindow, windowMode: Boolean) {
    window.isAlwaysOnTop = !windowMode
}
