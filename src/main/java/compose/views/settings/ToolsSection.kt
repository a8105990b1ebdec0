/*
 * Shows either the old-builds row or a loader, depending on a removing flag. A second flag
 * controls the confirmation dialog. Both flags are plain MutableState objects handed to helper
 * components, and those helpers set them. The dialog's message appends the current size of the old
 * builds from the disk-usage flow.
 */
package compose.views.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalDiskUsage
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.humanFileSize
import compose.components.Dialog
import compose.views.settings.components.ToolsSectionDismissAction
import compose.views.settings.components.ToolsSectionLoader
import compose.views.settings.components.ToolsSectionOldBuildsRow
import compose.views.settings.components.ToolsSectionPurgeAction

/** The settings' tools section: the size of the old builds, purged after a confirmation. */
@Composable
fun ToolsSection() {
    val i18n = LocalI18n.current
    val manager = LocalApplicationManager.current
    // Collected as a State object, because the row helper takes the State and reads it later.
    val diskUsage = LocalDiskUsage.current.diskUsage.collectAsState()
    val dialogState = remember { mutableStateOf(false) }
    val removingState = remember { mutableStateOf(false) }
    Column {
        // The two conditions are opposites, so exactly one of the row or the loader is visible,
        // and a switch animates between them.
        AnimatedVisibility(!removingState.value) { ToolsSectionOldBuildsRow(i18n, dialogState, diskUsage)(this) }
        AnimatedVisibility(removingState.value) { ToolsSectionLoader(i18n)(this) }
    }
    if (dialogState.value) {
        Dialog(
            i18n.tr("Delete the old builds of the installed tools?") + " " + diskUsage.value.oldBuildsBytes.humanFileSize(1),
            i18n.tr("Delete"),
            ToolsSectionPurgeAction(manager, dialogState, removingState),
            title = i18n.tr("Old builds"),
            cancelText = i18n.tr("Cancel"),
            onCancel = ToolsSectionDismissAction(dialogState),
        )
    }
}
