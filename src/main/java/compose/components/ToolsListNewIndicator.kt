/*
 * Shows NewIndicator with all its default arguments and adds nothing of its own.
 */
package compose.components

import androidx.compose.runtime.Composable

object ToolsListNewIndicator {
    @Composable
    operator fun invoke() {
        NewIndicator(
        )
    }
}
