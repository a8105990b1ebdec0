package compose.views

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.runComposeUiTest
import org.junit.jupiter.api.Test

class KitchenSinkViewTest {
    @Test
    fun `the kitchen sink shows every piece, the compiled rows included`() = runComposeUiTest {
        setContent { KitchenSinkView() }
        // 2 buttons, 5 compiled rows, 4 inputs, 3 + 3 theme buttons, 5 + 3 tabs
        onAllNodes(hasClickAction()).assertCountEquals(25)
    }
}
