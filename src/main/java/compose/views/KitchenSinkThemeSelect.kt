/*
 * Theme-selection callback: the toggle group passes the picked Theme, and invoke forwards it with
 * the held state to KitchenSinkThemeToggle.setSelected, which writes it and so recomposes the
 * group. The companion decodes one string when the class loads.
 */
package compose.views

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.datamodel.Theme

internal class KitchenSinkThemeSelect(
   @JvmField
   internal val selectedDelegate: MutableState<Theme>
) : Function1<Theme, Unit> {

   override fun invoke(theme: Theme) {
      KitchenSinkThemeToggle.setSelected(selectedDelegate, theme)
   }

   companion object {
      // Decoded once when the class loads.
      private val parameterName: String = decodeString(102, stringToChars(""))

      private fun stringToChars(value: String): CharArray {
         val chars = value.toCharArray()
         // Exactly one character gets this extra xor; other lengths pass through.
         if (chars.size == 1) {
            chars[0] = (chars[0].code xor 0x49).toChar()
         }
         return chars
      }

      private fun decodeString(n: Int, chars: CharArray): String {
         for (index in chars.indices) {
            // The mask cycles by index % 7 and is combined with the key before the xor.
            val mask = when (index % 7) {
               0 -> 39
               1 -> 112
               2 -> 47
               3 -> 91
               4 -> 10
               5 -> 51
               else -> 73
            }
            chars[index] = (chars[index].code xor (n xor mask)).toChar()
         }
         return String(chars).intern()
      }
   }
}
