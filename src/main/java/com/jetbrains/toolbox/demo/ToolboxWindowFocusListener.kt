package com.jetbrains.toolbox.demo

import androidx.compose.ui.awt.ComposeWindow
import java.awt.event.WindowEvent
import java.awt.event.WindowFocusListener

/**
 * A listener that passes the window to [onWindowShown] when it gains focus in window mode and to
 * [onWindowHidden] when it loses focus outside window mode while [enabled]
 */
class ToolboxWindowFocusListener(
  private val windowMode: Boolean,
  private val onWindowShown: (ComposeWindow) -> Unit,
  private val onWindowHidden: (ComposeWindow) -> Unit
) : WindowFocusListener {

  var enabled = true

  override fun windowGainedFocus(e: WindowEvent) {
    if (windowMode) {
      onWindowShown(e.window as ComposeWindow)
    }
  }

  override fun windowLostFocus(e: WindowEvent) {
    if (!windowMode && enabled) {
      onWindowHidden(e.window as ComposeWindow)
    }
  }
}
