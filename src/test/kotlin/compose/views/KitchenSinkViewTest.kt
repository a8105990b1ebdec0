/*
 * Renders the kitchen sink view and checks its count of clickable nodes. It also checks that two
 * inputs sharing one text keep every typed key when the keys arrive one frame apart.
 */
package compose.views

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import org.junit.jupiter.api.Test

class KitchenSinkViewTest {
    @Test
    fun `the kitchen sink shows every piece, the compiled rows included, and its inputs keep every key typed`() = runComposeUiTest {
        setContent { KitchenSinkView() }
        // 2 buttons, 5 compiled rows, 4 inputs, 3 + 3 theme buttons, 5 + 3 tabs
        onAllNodes(hasClickAction()).assertCountEquals(25)

        // The third and fourth inputs share one text. Each key lands in the frame between its predecessor's report and that report's echo.
        mainClock.autoAdvance = false
        val inputs = onAllNodes(hasSetTextAction())
        "abcdefgh".forEach { key ->
            inputs[2].performTextInput(key.toString())
            // Advancing exactly one frame per key keeps that timing for all eight keys. Both
            // inputs must end with the full text.
            mainClock.advanceTimeByFrame()
        }
        mainClock.autoAdvance = true
        inputs[2].assertTextEquals("abcdefgh")
        inputs[3].assertTextEquals("abcdefgh")
    }
}
