/*
 * Wraps the Material button with two colour choices: filled for primary or default buttons,
 * outlined otherwise. Focusability is set through focus properties. ButtonKt's function takes an
 * extended positional argument list with a bitmask, and calls Button with each omitted argument
 * replaced by Button's own default.
 */
package jewel

import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.material.Button as MaterialButton

/** A button; [primary] and [isDefault] buttons are filled, others outlined. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    primary: Boolean = false,
    isDefault: Boolean = false,
    isFocusable: Boolean = true,
) {
    MaterialButton(
        onClick = onClick,
        modifier = modifier.focusProperties { canFocus = isFocusable },
        enabled = enabled,
        colors = if (primary || isDefault) ButtonDefaults.buttonColors() else ButtonDefaults.outlinedButtonColors(),
    ) {
        Text(text)
    }
}

/** The compiled form of [Button] as the decompiled callers reach it; bits of [defaults] mark omitted arguments. */
object ButtonKt {
    @Suppress("FunctionName", "UNUSED_PARAMETER")
    fun Button_upBTbn8(
        text: String?,
        onClick: () -> Unit,
        modifier: Modifier?,
        p3: Any?,
        p4: Float,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        enabled: Boolean,
        primary: Boolean,
        isDefault: Boolean,
        isFocusable: Boolean,
        p12: Any?,
        composer: Composer?,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) {
        // An argument counts as given when its bit in defaults is clear. For example, defaults =
        // 0x300 sets bits 8 and 9, so enabled becomes true and primary false, while isDefault and
        // isFocusable are taken as passed.
        fun given(bit: Int) = defaults and (1 shl bit) == 0
        val content: @Composable () -> Unit = {
            Button(
                text.orEmpty(), onClick, modifier ?: Modifier,
                enabled = !given(8) || enabled,
                primary = given(9) && primary,
                isDefault = given(10) && isDefault,
                isFocusable = !given(11) || isFocusable,
            )
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer!!, 0)
    }
}
