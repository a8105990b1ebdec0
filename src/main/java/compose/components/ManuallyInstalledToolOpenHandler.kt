/*
 * Tags a popup statistics event as a mouse-driven open of a manually installed tool by setting its
 * generator, manual-install flag and action.
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.fus.FusFieldDescriptions

internal object ManuallyInstalledToolOpenHandler :
  (FusFieldDescriptions.UIPopupEvent) -> Unit {

  override fun invoke(event: FusFieldDescriptions.UIPopupEvent) {
    event.generator = FusEnums.UIGenerator.MOUSE
    event.manuallyInstalled = true
    event.action = FusEnums.UIAction.OPEN
  }
}
