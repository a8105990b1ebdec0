/*
 * Callback that hides a dialog by setting its shared Boolean state to false; the generator
 * argument is ignored.
 */
package compose.views.settings.components

import androidx.compose.runtime.MutableState
import com.jetbrains.toolbox.fus.FusEnums

internal class ToolsSectionDismissAction(private val dialogState: MutableState<Boolean>) :
    (FusEnums.UIGenerator) -> Unit {

    override fun invoke(generator: FusEnums.UIGenerator) {
        dialogState.value = false
    }
}
