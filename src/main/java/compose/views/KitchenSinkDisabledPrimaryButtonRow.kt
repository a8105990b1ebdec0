/*
 * Draws a row with one button, wired to KitchenSinkDisabledPrimaryButtonRowClick.INSTANCE, whose
 * label is the second entry of a two-slot table decoded with key 72 when the companion loads.
 * Compared with the default button row, it swaps which of the middle boolean arguments is true and
 * passes different trailing integers. invoke either emits the button or asks the composer to skip
 * to its group end.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import jewel.ButtonKt

internal class KitchenSinkDisabledPrimaryButtonRow : Function3<RowScope, Composer?, Int, Unit> {

   override fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
      val guard = KitchenSinkGuards.guardFalse()
      // Emits unless the change bits read as unchanged and the composer is skipping. changed =
      // 0x10 passes the bit test as 0 and leaves the decision to composer.skipping, while any
      // other pattern under mask 0x51 emits at once.
      if ((changed and 0x51) xor 0x10 != 0 || !composer!!.skipping) {
         ButtonKt.Button_upBTbn8(
            strings[1],
            KitchenSinkDisabledPrimaryButtonRowClick.INSTANCE,
            null,
            null,
            0.0f,
            null,
            null,
            null,
            false,
            true,
            false,
            false,
            null,
            composer,
            905969718,
            0,
            7420
         )
         // guardFalse returns false, so after emitting the method always returns and never reaches
         // skipToGroupEnd.
         if (!guard) {
            return
         }
      }
      // Reached only when the button was skipped; the composer then jumps past this group's
      // recorded content.
      composer!!.skipToGroupEnd()
   }

   companion object {
      // Strings are kept encoded in chunks and decoded once when the class loads.
      private val strings: Array<String?> = run {
         val decoded = Array<String?>(2) { "" }
         var count = 0
         val encoded = ""
         val length = "".length
         var chunkLength = '\u000b'
         // index -1 plus the first increment gives 0; each later increment steps past the length
         // character that follows a chunk.
         var index = -1
         while (true) {
            if (length == 0) break
            index++
            decoded[count++] = decodeString(72, stringToChars(encoded.substring(index, index + chunkLength.code)))
            index += chunkLength.code
            if (index >= length) {
               break
            }
            chunkLength = encoded[index]
         }
         decoded
      }

      @JvmField
      val INSTANCE = KitchenSinkDisabledPrimaryButtonRow()

      private fun stringToChars(value: String): CharArray {
         val chars = value.toCharArray()
         if (chars.size < 2) {
            // The extra xor applies only to one-character chunks.
            chars[0] = (chars[0].code xor 0x34).toChar()
         }
         return chars
      }

      private fun decodeString(n: Int, chars: CharArray): String {
         for (index in chars.indices) {
            // The mask repeats every seven characters: index 13 uses the entry for 13 % 7 = 6, the
            // else branch.
            val mask = when (index % 7) {
               0 -> 28
               1 -> 100
               2 -> 54
               3 -> 104
               4 -> 51
               5 -> 2
               else -> 52
            }
            chars[index] = (chars[index].code xor (n xor mask)).toChar()
         }
         // Interning makes equal decoded strings one shared object.
         return String(chars).intern()
      }
   }
}
