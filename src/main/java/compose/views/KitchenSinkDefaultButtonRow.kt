/*
 * Draws a row holding one button whose label is the second entry of a two-slot string table
 * decoded when the companion object loads. Row calls INSTANCE with its scope, a Composer and
 * change bits. invoke either emits the button, wired to KitchenSinkDefaultButtonRowClick.INSTANCE,
 * or tells the composer to skip to the end of its group.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import jewel.ButtonKt

internal class KitchenSinkDefaultButtonRow : Function3<RowScope, Composer?, Int, Unit> {

   override fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
      val guard = KitchenSinkGuards.guardFalse()
      // The button is emitted when the change bits differ from the unchanged pattern or the
      // composer is not skipping. For example, changed = 0x11 gives (0x11 and 0x51) xor 0x10 =
      // 0x01, so it emits, while changed = 0x10 gives 0, so the skipping flag decides. composer
      // must be non-null whenever the bits alone do not force emission.
      if ((changed and 0x51) xor 0x10 != 0 || !composer!!.skipping) {
         ButtonKt.Button_upBTbn8(
            strings[1],
            KitchenSinkDefaultButtonRowClick.INSTANCE,
            null,
            null,
            0.0f,
            null,
            null,
            null,
            false,
            false,
            true,
            false,
            null,
            composer,
            54,
            6,
            7164
         )
         // guardFalse always returns false, so the method returns right after emitting and
         // skipToGroupEnd is reached only on the skip path.
         if (!guard) {
            return
         }
      }
      composer!!.skipToGroupEnd()
   }

   companion object {
      // Strings are kept encoded in chunks and decoded once when the class loads.
      private val strings: Array<String?> = run {
         // There are two slots, so the encoded data must not hold more chunks than that.
         val decoded = Array<String?>(2) { "" }
         var count = 0
         val encoded = ""
         val length = "".length
         var chunkLength = '\u000b'
         // Chunks sit back to back, each after a character holding its length; the first has no
         // prefix and its length, 11, is given. index starts at -1 so the increment lands on 0,
         // and later increments step over each length character.
         var index = -1
         while (true) {
            if (length == 0) break
            index++
            decoded[count++] = decodeString(94, stringToChars(encoded.substring(index, index + chunkLength.code)))
            index += chunkLength.code
            if (index >= length) {
               break
            }
            // The character right after a chunk holds the next chunk's length.
            chunkLength = encoded[index]
         }
         decoded
      }

      @JvmField
      val INSTANCE = KitchenSinkDefaultButtonRow()

      private fun stringToChars(value: String): CharArray {
         val chars = value.toCharArray()
         if (chars.size < 2) {
            // Only a one-character chunk gets this extra xor with a fixed byte before the common
            // decode.
            chars[0] = (chars[0].code xor 0x6a).toChar()
         }
         return chars
      }

      private fun decodeString(n: Int, chars: CharArray): String {
         for (index in chars.indices) {
            // The mask cycles with period 7, so index 9 uses the entry for 9 % 7 = 2. Each
            // character is xored with the key combined with that mask, and because xor undoes
            // itself the same step both encodes and decodes.
            val mask = when (index % 7) {
               0 -> 96
               1 -> 17
               2 -> 83
               3 -> 121
               4 -> 25
               5 -> 59
               else -> 106
            }
            chars[index] = (chars[index].code xor (n xor mask)).toChar()
         }
         // intern returns the JVM pool's instance, so equal decoded strings share one object.
         return String(chars).intern()
      }
   }
}
