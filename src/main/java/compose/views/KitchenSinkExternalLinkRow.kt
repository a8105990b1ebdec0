/*
 * Draws a row with one link button, wired to KitchenSinkExternalLinkRowClick.INSTANCE and labelled
 * with the second entry of a two-slot table decoded with key 10 when the companion loads. Unlike
 * the plain and disabled link rows, it passes true as the fifth argument. invoke emits the link
 * or, when nothing changed and the composer is skipping, skips to its group end.
 */
package compose.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import compose.components.LinkButtonKt

internal class KitchenSinkExternalLinkRow : Function3<RowScope, Composer?, Int, Unit> {

   override fun invoke(scope: RowScope, composer: Composer?, changed: Int) {
      val guard = KitchenSinkGuards.guardFalse()
      // changed = 0x10 masks to 0x10 and xors to 0, so the skipping flag decides. A pattern such
      // as 0x40 gives 0x50 after the xor and forces emission.
      if ((changed and 0x51) xor 0x10 != 0 || !composer!!.skipping) {
         LinkButtonKt.LinkButton(
            strings[1],
            KitchenSinkExternalLinkRowClick.INSTANCE,
            null,
            false,
            true,
            null,
            composer,
            24630,
            44
         )
         // guardFalse always returns false, so the method returns right after emitting.
         if (!guard) {
            return
         }
      }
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
         // Starting at -1 lets the first increment land on 0, since only later chunks are preceded
         // by a length character.
         var index = -1
         while (true) {
            if (length == 0) break
            index++
            decoded[count++] = decodeString(10, stringToChars(encoded.substring(index, index + chunkLength.code)))
            index += chunkLength.code
            if (index >= length) {
               break
            }
            // The character after each chunk is the next chunk's length; reaching the end first
            // stops the loop.
            chunkLength = encoded[index]
         }
         decoded
      }

      @JvmField
      val INSTANCE = KitchenSinkExternalLinkRow()

      private fun stringToChars(value: String): CharArray {
         val chars = value.toCharArray()
         if (chars.size < 2) {
            // Only a one-character chunk gets this extra xor.
            chars[0] = (chars[0].code xor 0x19).toChar()
         }
         return chars
      }

      private fun decodeString(n: Int, chars: CharArray): String {
         for (index in chars.indices) {
            // The mask is picked by index % 7 and combined with the key before the xor, so
            // decoding is the same step as encoding.
            val mask = when (index % 7) {
               0 -> 59
               1 -> 61
               2 -> 23
               3 -> 19
               4 -> 81
               5 -> 44
               else -> 25
            }
            chars[index] = (chars[index].code xor (n xor mask)).toChar()
         }
         // Interned so equal strings share one instance.
         return String(chars).intern()
      }
   }
}
