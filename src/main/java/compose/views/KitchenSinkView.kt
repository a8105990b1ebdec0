/*
 * Lays out every kitchen-sink piece top to bottom in one scrollable column, each piece in its own
 * Row and in the fixed order written. compiledRows adapts the row classes, which implement the
 * Function3 shape of a composable RowScope lambda, so Row can take them as content directly.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import jewel.Input
import jewel.unit

/** The compiled rows of buttons and links, called as the composable lambdas they are. */
@Suppress("UNCHECKED_CAST")
private val compiledRows = listOf(
    KitchenSinkLinkRow.INSTANCE,
    KitchenSinkDisabledLinkRow.INSTANCE,
    KitchenSinkExternalLinkRow.INSTANCE,
    KitchenSinkDisabledPrimaryButtonRow.INSTANCE,
    KitchenSinkDefaultButtonRow.INSTANCE,
).map { it as (@Composable RowScope.() -> Unit) }

/** Content of Screen.KitchenSink: every kitchen-sink piece on one scrollable screen. */
@Composable
fun KitchenSinkView() {
    // Padding comes after verticalScroll, so it sits inside the scrolled content and scrolls with
    // it; spacedBy puts one unit between rows.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(2.unit),
        verticalArrangement = Arrangement.spacedBy(1.unit),
    ) {
        KitchenSink30()
        KitchenSink31()
        KitchenSink32()
        KitchenSink33()
        KitchenSink35()
        Row { KitchenSinkDefaultButton(this) }
        Row { KitchenSinkDisabledButton(this) }
        // Each compiled row gets its own Row, in list order.
        compiledRows.forEach { Row(content = it) }
        Row { KitchenSinkDelayedInput(this) }
        Row(content = KitchenSinkRowContent)
        Row {
            // Both inputs read one remembered state. The second writes through
            // KitchenSinkInputChange, so its edits appear in both.
            val text = remember { mutableStateOf("") }
            Input(text = text.value, onValueChange = remember(text) { KitchenSinkTextHandler(text) })
            Input(text = text.value, onValueChange = remember(text) { KitchenSinkInputChange(text) })
        }
        Row { KitchenSinkThemeRow(this) }
        Row { KitchenSinkThemeToggle(this) }
        // A tab switch scrolls its page, so it needs a bounded height inside this scrolling column.
        Row(Modifier.heightIn(max = 10.unit), content = KitchenSinkTabSwitch.tabSwitchRow)
        // Bounded for the same reason as the row above.
        Row(Modifier.heightIn(max = 10.unit)) { KitchenSinkNumberedTabs(this) }
    }
}
