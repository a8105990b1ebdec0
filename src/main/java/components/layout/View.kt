/*
 * Page layout pieces. View pads the page by two units and puts a two-unit gap above the secondary
 * slot; ViewDelimiter is a divider with one unit of space above and below.
 */
package components.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import jewel.unit

/** A page: its [primary] action above its [secondary] content. */
@Composable
fun View(primary: @Composable () -> Unit, secondary: @Composable () -> Unit) {
    Column(Modifier.padding(2.unit)) {
        primary()
        Column(Modifier.padding(top = 2.unit)) { secondary() }
    }
}

@Composable
fun ViewDelimiter() = Divider(Modifier.padding(vertical = 1.unit))
