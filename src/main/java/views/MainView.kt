/*
 * Builds the main screen: a TabSwitch with one entry per Tab, and a dropdown menu in its top-right
 * corner. The selected tab comes from the storage flow, is mirrored into the navigator's
 * mainPageTab and is passed to TabSwitch as an ordinal, while a click only reports the chosen Tab
 * through onTabSelected. The menu opens settings, starts an update check, and shows the account or
 * a sign-in item depending on whether an account is present, closing itself before each action.
 */
package views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.demo.LocalStorageManager
import com.jetbrains.toolbox.fus.Fus
import compose.components.TabSwitch
import compose.components.TabSwitchItem
import compose.components.TabSwitchItemTitleImpl
import compose.components.decorations.SecondaryText
import compose.navigation.Hotkey
import compose.navigation.Navigator
import compose.views.ProjectsTab
import compose.views.ServicesTab
import compose.views.ToolsTab
import jewel.unit
import kotlinx.coroutines.launch
import navigation.NavigatorImpl
import navigation.title

/** The main screen: the tabs over [Tab], with the number of known [updates] on Tools, and the main menu. */
@Composable
fun MainView(navigator: NavigatorImpl, updates: List<UpdateInfo>, onTabSelected: (Tab) -> Unit) {
    val storage by LocalStorageManager.current.storage.collectAsState()
    // Runs on first composition and whenever the stored tab changes, so the back label built from
    // mainPageTab follows the stored choice.
    LaunchedEffect(storage.tab) { navigator.mainPageTab = storage.tab }
    // Entries come in declaration order, so a list index equals the tab's ordinal; both the
    // selected index and the click handler below rely on this.
    val tabs = Tab.entries.map { tab ->
        val content: @Composable () -> Unit = {
            when (tab) {
                Tab.Tools -> ToolsTab()
                Tab.Projects -> ProjectsTab()
                Tab.Services -> ServicesTab()
            }
        }
        if (tab == Tab.Services) {
            val item = TabSwitchItemTitleImpl(title = tab.title, scrollable = false, content = content)
            // Delegates every member to item except tabContent, so this tab draws ServicesTitle in
            // its header while keeping the same title, content and scrolling.
            object : TabSwitchItem by item {
                override val tabContent: @Composable (TextStyle) -> Unit = { ServicesTitle(it) }
            }
        } else {
            // the Tools tab shows how many updates are known
            val badge = updates.size.takeIf { tab == Tab.Tools && it > 0 }?.toString()
            TabSwitchItemTitleImpl(title = tab.title, badge = badge, scrollable = false, content = content)
        }
    }
    Box(Modifier.fillMaxSize()) {
        // The selected index is read from storage, and a click maps the index back to a Tab
        // through Tab.entries.
        TabSwitch(tabs, storage.tab.ordinal, { index, _ -> onTabSelected(Tab.entries[index]) }, 0.unit)
        Box(Modifier.align(Alignment.TopEnd)) { MainMenu(navigator) }
    }
}

@Composable
private fun MainMenu(navigator: Navigator) {
    val i18n = LocalI18n.current
    val statisticsManager = LocalStatisticsManager.current
    val applicationManager = LocalApplicationManager.current
    val accountManager = LocalAccountManager.current
    val account by accountManager.account.collectAsState()
    val scope = rememberCoroutineScope()
    // Remembered per composition; every item sets it back to false before doing its work, so the
    // menu closes first.
    var expanded by remember { mutableStateOf(false) }
    Box {
        // Opening the menu also logs a statistics event.
        IconButton(onClick = { expanded = true; statisticsManager.logger.logVararg(Fus.Counters.UI.selfSettings, MenuLogConfig) }) { MainMenuTooltipContent(i18n)() }
        DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
            DropdownMenuItem(onClick = { expanded = false; openSettingsFromMenu(statisticsManager, navigator) }) {
                MenuItemsNavigateToSettings(i18n)(this)
            }
            // checkForUpdates runs in a scope tied to MainMenu, so it is cancelled if the menu
            // leaves the composition.
            DropdownMenuItem(onClick = { expanded = false; scope.launch { applicationManager.checkForUpdates() } }) {
                MenuItemsCheckForUpdates(i18n)(this)
            }
            // Copied into a local because a delegated property cannot be smart cast to non-null.
            val active = account
            if (active != null) {
                DropdownMenuItem(onClick = { expanded = false; openAccountSettings(statisticsManager, navigator) }) {
                    AccountDropdownItemContent(active)(this)
                }
            } else {
                // Shown only while no account is present; it starts sign-in through the account
                // provider.
                DropdownMenuItem(onClick = {
                    expanded = false
                    loginWithJetBrainsAccount(statisticsManager, accountManager.jetBrainsAccountProvider)
                }) {
                    AccountDropdownItemLabel(i18n)(this)
                }
            }
        }
    }
}

/** A menu row: the label, then the hotkey that does the same. */
@Composable
fun MenuItemWithHotkey(scope: RowScope, label: String, hotkey: Hotkey) = with(scope) {
    // The weighted label takes all spare width, which pushes the hotkey to the row's right end
    // with at least 2 units between them.
    Text(label, Modifier.weight(1f))
    Spacer(Modifier.width(2.unit))
    SecondaryText(hotkey.toString())
}
