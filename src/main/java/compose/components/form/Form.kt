/*
 * Layout helpers for forms: a column that stacks an input row above its message row, and a row for
 * description entries, both spaced in the kit's unit.
 */
package compose.components.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import jewel.unit

/** Form fields a screen can focus on arrival. */
enum class FormFields { None, Account }

/** An input with a message below it. */
@Composable
fun Field(modifier: Modifier = Modifier, fieldRow: @Composable () -> Unit, messageRow: @Composable () -> Unit) =
    Column(modifier, Arrangement.spacedBy(0.5.unit)) {
        // The field row is always above the message row, half a unit apart.
        fieldRow()
        messageRow()
    }

/**
 * Children are centered vertically and spaced one unit apart.
 */
@Composable
fun DescriptionEntry(content: @Composable RowScope.() -> Unit) =
    Row(horizontalArrangement = Arrangement.spacedBy(1.unit), verticalAlignment = Alignment.CenterVertically, content = content)
