/*
 * Provides single-line outlined text fields. One field is driven by a TextFieldValue that the
 * caller owns. The other keeps the typed text itself and reports it after a pause, and a third
 * form calls that one with no delay. The debounced field keeps two remembered strings: what is
 * being typed, and what was last reported or received. Two effects keep these strings in step with
 * the caller.
 */
package jewel

import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.delay

/**
 * A controlled field: every change goes to onValueChange, and the caller's value is shown; a
 * non-null label is wrapped in Text.
 */
@Composable
fun Input(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    label: String? = null,
    isError: Boolean = false,
) {
    OutlinedTextField(
        value, onValueChange, modifier, enabled, readOnly,
        label = label?.let { { Text(it) } },
        isError = isError,
        singleLine = true,
    )
}

/** A text input that reports its text through [onValueChange] once typing has paused for [delayMillis]. */
@Composable
fun Input(
    text: String,
    modifier: Modifier = Modifier,
    delayMillis: Long = 0L,
    onValueChange: (String) -> Unit,
    label: String? = null,
    placeholder: String? = null,
) {
    // current is the text shown while typing, and reported is the last text exchanged with the
    // caller.
    var current by remember { mutableStateOf(text) }
    var reported by remember { mutableStateOf(text) }
    // Only a text that isn't the echo of the last report replaces what is being typed.
    LaunchedEffect(text) {
        if (text != reported) {
            reported = text
            current = text
        }
    }
    // Each change of current restarts this effect and cancels a pending delay, so typing "a" then
    // "ab" within the delay reports only "ab".
    LaunchedEffect(current) {
        if (current != reported) {
            // With the default delay of 0, the report goes out as soon as the effect runs for the
            // new text.
            delay(delayMillis)
            reported = current
            // reported is set before the callback, so when the caller echoes the same text back,
            // the first effect leaves current alone.
            onValueChange(current)
        }
    }
    OutlinedTextField(
        current, { current = it }, modifier,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        singleLine = true,
    )
}

/**
 * Reports every edit without delay, passing the default modifier.
 */
@Composable
fun Input(value: String, onTextChanged: (String) -> Unit, label: String? = null, placeholder: String? = null) =
    Input(value, Modifier, 0L, onTextChanged, label, placeholder)
