/*
 * A text field change handler that discards every new value it is given.
 */
package compose.components.form

import androidx.compose.ui.text.input.TextFieldValue

internal object HotkeyNoOpValueChange : (TextFieldValue) -> Unit {

    override fun invoke(value: TextFieldValue) {
        // nothing
    }
}
