/*
 * When invoked, closes the dialog, then purges old versions in a coroutine started on the
 * application manager. The removing flag stays true from the start of the purge until the purge
 * call returns.
 */
package compose.views.settings.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.fus.FusEnums
import kotlinx.coroutines.launch

internal class ToolsSectionPurgeAction(
    private val applicationManager: ApplicationManager,
    private val dialogState: MutableState<Boolean>,
    private val removingState: MutableState<Boolean>
) :
        (FusEnums.UIGenerator) -> Unit {

    override fun invoke(generator: FusEnums.UIGenerator) {
        dialogState.value = false
        applicationManager.launch {
            removingState.value = true
            applicationManager.purgeOldVersions(false)
            removingState.value = false
        }
    }
}
