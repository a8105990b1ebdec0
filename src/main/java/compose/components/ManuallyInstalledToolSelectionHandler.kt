/*
 * Handles a menu choice for a manually installed tool. A key starts uninstall, path opening or
 * update, and each choice is then logged as a popup statistics event. Uninstall goes to the
 * caller's callback, while opening and updating run as coroutines.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.launch

internal class ManuallyInstalledToolSelectionHandler(
  private val applicationManager: ApplicationManager,
  private val onUninstalling: (ToolUninstallInfo) -> Unit,
  private val entry: ApplicationManagerModelLocalEntryModel,
  private val statisticsManager: StatisticsManager,
  private val osIntegration: OSIntegrationManager
) : (String) -> Unit {

  /**
   * Menu keys, matched by index to the uninstall, show and update branches below.
   */
  private val keys = arrayOf("", "", "")

  override fun invoke(key: String) {
    val selectedItem = when (key) {
      keys[0] -> {
        onUninstalling(
          ToolUninstallInfo(
            entry.feedItem.name,
            entry.feedItem.applicationType,
            entry.channelId
          )
        )
        FusEnums.UISelectedItem.UNINSTALL
      }

      keys[1] -> {
        // Runs on the application manager's coroutine scope, so invoke returns before the path is
        // opened.
        applicationManager.launch { osIntegration.openPath(entry.fullPath) }
        FusEnums.UISelectedItem.SHOW
      }

      keys[2] -> {
        applicationManager.launch {
          applicationManager.updateLocalApplication(
            entry.feedItem.applicationType,
            entry.channelId
          )
        }
        FusEnums.UISelectedItem.UPDATE
      }

      else -> null
    }
    // Logged for every key; an unmatched key records a null selected item.
    statisticsManager.logger.logVararg(Fus.Counters.UI.installedToolsPopup) {
      generator = FusEnums.UIGenerator.MOUSE
      manuallyInstalled = true
      action = FusEnums.UIAction.ACTION
      // The explicit receiver is needed because the local value of the same name would otherwise
      // shadow the event property.
      this.selectedItem = selectedItem
    }
  }
}
