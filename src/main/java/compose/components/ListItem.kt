/*
 * Holds one list row: its key, header flag, enter action and selection-aware content.
 */
package compose.components

import androidx.compose.runtime.Composable

internal data class ListItem(
    val key: String,
    val isHeader: Boolean = false,
    val onEnter: () -> Unit = { },
    val content: @Composable (selected: Boolean) -> Unit)
