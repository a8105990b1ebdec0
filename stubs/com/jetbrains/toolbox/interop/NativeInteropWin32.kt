// Stands in for the Win32 part of the native interop library (Shell_NotifyIcon balloon notifications of the
// tray icon): the handle maps to the AWT tray icon, whose displayMessage shows the notification where the
// desktop has a tray. Each notification is also kept in `notifications`.
package com.jetbrains.toolbox.interop

import com.sun.jna.WString
import org.tinylog.kotlin.Logger
import java.awt.TrayIcon
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

object NativeInteropWin32 {
    private val handles = AtomicLong()
    private val icons = ConcurrentHashMap<Long, TrayIcon>()

    /** The notifications shown, as title and text. */
    val notifications = CopyOnWriteArrayList<Pair<String, String>>()

    /** A handle for [icon], which is null where the desktop has no tray. */
    fun addTrayIcon(icon: TrayIcon?): Long = handles.incrementAndGet().also { if (icon != null) icons[it] = icon }

    fun showNotification(trayIconPtr: Long, title: WString, text: WString) {
        notifications += title.toString() to text.toString()
        Logger.info { "Notification: $title $text" }
        icons[trayIconPtr]?.displayMessage(title.toString(), text.toString(), TrayIcon.MessageType.INFO)
    }
}
