// Stands in for the macOS part of the native interop library (NSApplication activation): it asks the
// desktop through AWT to bring the program to the front, where the desktop supports that.
package com.jetbrains.toolbox.interop

import org.tinylog.kotlin.Logger
import java.awt.Desktop

object NativeInteropMacOs {
    /** Lets the program take the focus from the active program. */
    fun allowActivation() {
        Logger.debug { "Activation allowed" }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_REQUEST_FOREGROUND)) {
            Desktop.getDesktop().requestForeground(true)
        }
    }
}
