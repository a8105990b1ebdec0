/*
 * Puts an icon into the system tray and ties it to a native handle. createTrayIcon draws the
 * image, installs a click listener and adds the AWT icon to the tray, then wraps it in TrayIcon,
 * whose constructor registers it with the native interop.
 */
package unnamed

import com.jetbrains.toolbox.Point
import com.jetbrains.toolbox.interop.NativeInteropWin32
import java.awt.Color
import java.awt.SystemTray
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.awt.TrayIcon as AwtTrayIcon

/** The program's icon in the system tray; [icon] is null where the desktop shows none. */
class TrayIcon(icon: AwtTrayIcon?) {
    /** The handle through which the native interop reaches this icon. */
    val trayIconPtr: Long = NativeInteropWin32.addTrayIcon(icon)
}

/** Puts the icon into the system tray, null where the desktop has none; a click passes its screen location to [onClick]. */
fun createTrayIcon(onClick: (Point) -> Unit): TrayIcon? {
    // Returns before drawing anything when the platform has no tray.
    if (!SystemTray.isSupported()) return null
    // Placeholder art: one solid square.
    val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().run { color = Color(0x2E7D32); fillRect(0, 0, 16, 16); dispose() }
    }
    val icon = AwtTrayIcon(image, "Launcher").apply {
        // Lets AWT scale the 16 pixel image to the tray's icon size.
        isImageAutoSize = true
        addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) = onClick(Point(e.xOnScreen, e.yOnScreen))
        })
    }
    // SystemTray.add throws AWTException when the desktop tray is missing at that moment.
    SystemTray.getSystemTray().add(icon)
    return TrayIcon(icon)
}
