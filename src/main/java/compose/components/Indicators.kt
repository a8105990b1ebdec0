/*
 * Small markers sized in theme units: a dot in the secondary colour, a services callout that is
 * that same dot, a spinner beside content, and the navigator height constant.
 */
package compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import jewel.unit

val DefaultWizardNavigatorHeight: Dp = 7.unit

/** A dot marking something new. */
@Composable
fun NewIndicator() = Box(Modifier.size(1.unit).background(MaterialTheme.colors.secondary, CircleShape))

/** Marks the services tab as new. */
@Composable
fun ServicesCallout() = NewIndicator()

/** A spinner beside [content]. */
@Composable
fun Loader(content: @Composable RowScope.() -> Unit) =
    Row(horizontalArrangement = Arrangement.spacedBy(1.unit), verticalAlignment = Alignment.CenterVertically) {
        // The spinner is two units across with a quarter-unit stroke, an eighth of its size. The
        // row centres it and the content vertically, with one unit between them.
        CircularProgressIndicator(Modifier.size(2.unit), strokeWidth = 0.25.unit)
        content()
    }
