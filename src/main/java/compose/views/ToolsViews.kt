/*
 * Builds the Tools tab and the content of the tool screens, both read from the application
 * manager's state flow. The tab lists installed tools, then one row for each application type,
 * choosing the highest build of that type under buildOrder. ToolScreen picks its content by the
 * Screen subtype and shares rows and the scrolling column with the tab. Installs, updates,
 * refreshes and folder opening are started through manager.launch, and moves between screens go
 * through the navigator. InstalledTools owns the pending-uninstall state, while each installed row
 * and version row owns its own menu flag and logs the menu's opening.
 */
package compose.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.ToolAndItem
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.buildOrder
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.demo.refreshApplications
import com.jetbrains.toolbox.fus.Fus
import compose.components.GridMenuInstallLambda
import compose.components.GridMenuOpenLambda
import compose.components.LinkButton
import compose.components.ManuallyInstalledToolCloseHandler
import compose.components.ManuallyInstalledToolOpenHandler
import compose.components.ManuallyInstalledToolSelectionHandler
import compose.components.ToolUninstallInfo
import compose.components.ToolsListNewIndicator
import compose.components.ToolsListTooltipBox
import compose.components.UninstallToolDialog
import compose.components.decorations.SecondaryText
import jewel.Button
import jewel.unit
import kotlinx.coroutines.launch
import navigation.LocalNavigator
import navigation.Screen
import views.refreshApplicationsList

/** The Tools tab: the installed tools with their menus, the newest build of each tool in the feed, refresh and check for updates. */
@Composable
fun ToolsTab() {
    val manager = LocalApplicationManager.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    val state by manager.state.collectAsState()
    ToolsColumn {
        Row(horizontalArrangement = Arrangement.spacedBy(2.unit)) {
            // The tab's refresh uses refreshApplicationsList, while the versions screen uses
            // refreshApplications.
            LinkButton(i18n.tr("Refresh"), { manager.launch { refreshApplicationsList(manager) } })
            LinkButton(i18n.tr("Check for updates"), { manager.launch { manager.checkForUpdates() } })
        }
        InstalledTools(state.installed, state.updates)
        SecondaryText(i18n.tr("Available"))
        // Groups keep the order in which each type first appears, and groupBy never yields an
        // empty group, so maxWith can't fail. For example, builds A1, B1, A3, A2 give two rows: A3
        // (if it ranks highest under buildOrder) and B1.
        for (item in state.available.groupBy { it.applicationType }.values.map { it.maxWith(buildOrder) }) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.unit)) {
                LinkButton(item.nameAndVersion, { navigator.navigate(Screen.AvailableTool(item.applicationType, item.name)) })
                // The install targets this row's chosen build, not the versions list.
                LinkButton(i18n.tr("Install"), { manager.launch { manager.installApplication(item.applicationType, item.build) } })
                LinkButton(i18n.tr("Versions"), { navigator.navigate(Screen.ToolVersions(item.applicationType, item.name)) })
            }
        }
    }
}

/** The content of the tools' screens. */
@Composable
fun ToolScreen(screen: Screen) {
    val manager = LocalApplicationManager.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    val state by manager.state.collectAsState()
    ToolsColumn {
        when (screen) {
            is Screen.AvailableTool -> state.available.filter { it.applicationType == screen.applicationId }
                .maxWithOrNull(buildOrder)?.let { item ->
                    Text(item.presentableFullNameAndVersionAndBuild)
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.unit)) {
                        Button(i18n.tr("Install"), { manager.launch { manager.installApplication(item.applicationType, item.build) } }, primary = true)
                        LinkButton(i18n.tr("Versions"), { navigator.navigate(Screen.ToolVersions(item.applicationType, item.name)) })
                        LinkButton(i18n.tr("What's new"), {
                            // The feed item is converted to a remote feed item model before it is
                            // handed to the What's new screen.
                            navigator.navigate(Screen.WhatsNewInAvailableTool(ApplicationManagerModelRemoteFeedItem.fromFeedItem(item), item.applicationType))
                        })
                    }
                }

            is Screen.ToolVersions -> {
                LinkButton(i18n.tr("Refresh"), { manager.launch { refreshApplications(manager) } })
                // Reversing buildOrder puts the highest build first.
                state.available.filter { it.applicationType == screen.applicationId }
                    .sortedWith(buildOrder.reversed())
                    .forEach { VersionRow(it) }
            }

            is Screen.InstalledToolSettings -> {
                // An entry must match both the application id and the channel, so another channel
                // of the same tool is left out.
                val entries = state.installed.filter {
                    it.id == screen.idAndChannel.applicationId && it.channelId == screen.idAndChannel.channelId
                }
                // The filtered entries reuse the tab's rows, so this screen has the same menu and
                // uninstall dialog.
                InstalledTools(entries, state.updates)
                for (entry in entries) {
                    SecondaryText(entry.fullPath)
                    LinkButton(i18n.tr("What's new"), {
                        navigator.navigate(
                            Screen.WhatsNewInInstalledTool(
                                ApplicationManagerModelRemoteFeedItem.fromFeedItem(entry.feedItem), screen.idAndChannel,
                                installedViaLink = screen.installedViaLink,
                            )
                        )
                    })
                }
            }

            is Screen.ProposeInstall -> {
                Text(screen.feedItem.presentableFullNameAndVersionAndBuild)
                Button(i18n.tr("Install"), {
                    // The install callable is built while the screen's feed item is at hand, the
                    // navigator goes back, and only then is the install launched.
                    val install = GridMenuInstallLambda(manager, screen.feedItem)
                    navigator.back()
                    manager.launch { install() }
                }, primary = true)
            }

            is Screen.LicenseAgreement -> LicenseAgreement(screen.toolAndItem)
            is Screen.WhatsNewInAvailableTool -> Text("${screen.toolVersion.nameAndVersion} (${screen.toolVersion.build})")
            is Screen.WhatsNewInInstalledTool ->
                Text("${screen.toolVersion.nameAndVersion} (${screen.toolVersion.build}), ${screen.applicationIdAndChannel.channelId}")
            is Screen.WhatsNewInApp -> Text(screen.updateInfo.nameAndVersion)
            is Screen.WhatsNewInCurrentApp -> Text(screen.currentFeedItem.presentableFullNameAndVersionAndBuild)
            else -> Unit
        }
    }
}

/**
 * A scrolling column with 16 dp of padding and 8 dp between children, which wraps every tools
 * view.
 */
@Composable
private fun ToolsColumn(content: @Composable () -> Unit) =
    Column(Modifier.verticalScroll(rememberScrollState()).padding(2.unit), verticalArrangement = Arrangement.spacedBy(1.unit)) {
        content()
    }

/** Installed tools, each with its menu; uninstall asks first. */
@Composable
private fun InstalledTools(entries: List<ApplicationManagerModelLocalEntryModel>, updates: List<UpdateInfo>) {
    // One pending-uninstall value is shared by all rows. A row's menu sets it, and both dialog
    // callbacks reset it to null.
    var uninstalling by remember { mutableStateOf<ToolUninstallInfo?>(null) }
    for (entry in entries) {
        // The update is found by equality between its installed entry and this entry, and is null
        // when there is none.
        InstalledToolRow(entry, updates.find { it.installed == entry }) { uninstalling = it }
    }
    // The dialog is always composed and is handed null when no uninstall is pending.
    UninstallToolDialog(uninstalling, { uninstalling = null }, { uninstalling = null })
}

@Composable
private fun InstalledToolRow(entry: ApplicationManagerModelLocalEntryModel, update: UpdateInfo?, onUninstalling: (ToolUninstallInfo) -> Unit) {
    val manager = LocalApplicationManager.current
    val statistics = LocalStatisticsManager.current
    val os = LocalOsIntegration.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    var menuOpen by remember { mutableStateOf(false) }
    // Keyed on the entry, so the handler and the callback it captured are kept until the entry
    // changes.
    val select = remember(entry) { ManuallyInstalledToolSelectionHandler(manager, onUninstalling, entry, statistics, os) }
    // Dismissing the menu and choosing any item both go through this, so each close is logged
    // once.
    val closeMenu = {
        menuOpen = false
        statistics.logger.logVararg(Fus.Counters.UI.installedToolsPopup, ManuallyInstalledToolCloseHandler)
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.unit)) {
        Box { ToolsListTooltipBox(this, 0.unit) }
        LinkButton(entry.feedItem.nameAndVersion, {
            navigator.navigate(Screen.InstalledToolSettings(ApplicationIdAndChannel(entry.id, entry.channelId), entry.feedItem.proposed))
        })
        if (update != null) ToolsListNewIndicator()
        if (update != null) {
            // Weight with fill = false lets the update text shrink in a narrow row without
            // stretching to fill it.
            SecondaryText(i18n.tr("Update available:") + " " + update.item.presentableFullNameAndVersionAndBuild, Modifier.weight(1f, fill = false))
        }
        Box {
            LinkButton(i18n.tr("Menu"), {
                menuOpen = true
                statistics.logger.logVararg(Fus.Counters.UI.installedToolsPopup, ManuallyInstalledToolOpenHandler)
            })
            DropdownMenu(menuOpen, closeMenu) {
                // Each item hides and logs the menu first, then launches its work without waiting.
                DropdownMenuItem({ closeMenu(); manager.launch { os.openPath(entry.fullPath) } }) { Text(i18n.tr("Show in folder")) }
                // Updates the installed tool identified by its id and channel.
                DropdownMenuItem({ closeMenu(); manager.launch { manager.updateLocalApplication(entry.id, entry.channelId) } }) {
                    Text(i18n.tr("Update"))
                }
                // The handler's menu keys are hidden strings, empty here: the empty key selects its uninstall branch.
                DropdownMenuItem({ closeMenu(); select("") }) { Text(i18n.tr("Uninstall")) }
            }
        }
    }
}

/** A build of the tool versions list; its menu installs it into its channel. */
@Composable
private fun VersionRow(item: RemoteFeedItem) {
    val manager = LocalApplicationManager.current
    val statistics = LocalStatisticsManager.current
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    var menuOpen by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.unit)) {
        Text(item.presentableFullNameAndVersionAndBuild)
        Box {
            LinkButton(i18n.tr("Menu"), {
                menuOpen = true
                // Opening this menu logs a toolActions event built from this item.
                statistics.logger.logVararg(Fus.Counters.UI.toolActions, GridMenuOpenLambda(item))
            })
            // Dismissing here only hides the menu and logs nothing, unlike the installed-tool
            // menu.
            DropdownMenu(menuOpen, { menuOpen = false }) {
                DropdownMenuItem({
                    menuOpen = false
                    val install = GridMenuInstallLambda(manager, item)
                    // As in the propose-install screen, the callable is built first and then run
                    // in the manager's scope.
                    manager.launch { install() }
                }) { Text(i18n.tr("Install")) }
                DropdownMenuItem({
                    menuOpen = false
                    navigator.navigate(Screen.WhatsNewInAvailableTool(ApplicationManagerModelRemoteFeedItem.fromFeedItem(item), item.applicationType))
                }) { Text(i18n.tr("What's new")) }
            }
        }
    }
}

/** The licence of a tool that waits for install; going back from the screen declines it (NavigatorImpl). */
@Composable
private fun LicenseAgreement(toolAndItem: ToolAndItem) {
    val navigator = LocalNavigator.current
    val i18n = LocalI18n.current
    Text(toolAndItem.item.presentableFullNameAndVersionAndBuild)
    // A tool with no licence text shows an empty line.
    Text(toolAndItem.item.licence.orEmpty())
    Row(horizontalArrangement = Arrangement.spacedBy(1.unit)) {
        // Both buttons record the choice on the pending tool before leaving the screen.
        Button(i18n.tr("Accept"), { toolAndItem.accept(); navigator.back() }, primary = true)
        Button(i18n.tr("Decline"), { toolAndItem.decline(); navigator.back() })
    }
}
