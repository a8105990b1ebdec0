/*
 * Shows a Win32 tray notification for the icon, with a fixed string decoded once in the companion
 * and the caller's string, both passed as JNA wide strings.
 */
package unnamed

import com.jetbrains.toolbox.interop.NativeInteropWin32
import com.sun.jna.WString

internal class TrayIconNotification(private val icon: TrayIcon) {
     suspend operator fun invoke(title: String) {
        NativeInteropWin32.showNotification(
            icon.trayIconPtr,
            WString(NOTIFICATION_TITLE),
            WString(title)
        )
     }
    companion object {
        private val NOTIFICATION_TITLE = decodeString(59, toXorChars(""))

        private fun toXorChars(str: String): CharArray {
            val chars = str.toCharArray()
            // Only a one-character array is XORed with 0x3b; arrays of any other length pass
            // through unchanged.
            if (chars.size == 1) chars[0] = (chars[0].code xor 0x3b).toChar()
            return chars
        }

        private fun decodeString(key: Int, xc: CharArray): String {
            val xk = arrayOf(71, 42, 41, 95, 49, 99, 59)
            // Each char is XORed with key xor a table entry chosen cyclically by index.
            for (i in xc.indices) xc[i] = (xc[i].code xor (key xor xk[i % xk.size])).toChar()
            return xc.concatToString().intern()
        }
    }
}
