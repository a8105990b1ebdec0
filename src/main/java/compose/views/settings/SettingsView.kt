/*
 * Draws the settings screen as one tab per SettingsTabs entry, each titled with the translated
 * entry name. The selected tab lives in state keyed on the screen and is written back into the
 * screen on every switch. GeneralSettings reads the UI settings and the account from flows. Each
 * edit replaces only the ui part of the settings value through the flow's update.
 */
package compose.views.settings

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalSettingsManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import compose.components.TabSwitch
import compose.components.TabSwitchItemTitleImpl
import compose.components.form.FormFields
import compose.components.form.HotkeyInput
import compose.jewel.ToggleButtonGroup
import compose.jewel.ToggleButtonItem
import jewel.Button
import jewel.unit
import kotlinx.coroutines.flow.update
import navigation.Screen
import views.loginWithJetBrainsAccount

/** Content of [Screen.Settings]: its tabs, opened at the screen's selected tab. */
@Composable
fun SettingsView(screen: Screen.Settings) {
    val i18n = LocalI18n.current
    val statisticsManager = LocalStatisticsManager.current
    // Keyed on the screen, so passing a different Settings screen restarts at that screen's
    // selected tab.
    var selectedTab by remember(screen) { mutableStateOf(screen.selectedTab) }
    // Tabs follow the enum's declaration order, so a tab index maps back with entries[index] and
    // forward with ordinal, e.g. About is 2.
    val tabs = SettingsTabs.entries.map { tab ->
        TabSwitchItemTitleImpl(title = i18n.tr(tab.name), content = {
            when (tab) {
                SettingsTabs.Settings -> GeneralSettings(screen.highlightedField == FormFields.Account)
                SettingsTabs.Tools -> ToolsSection()
                SettingsTabs.About -> Column(verticalArrangement = Arrangement.spacedBy(1.unit)) {
                    // Keyed on i18n and the statistics manager, so the links object is built once
                    // for that pair and invoked on each composition.
                    remember(i18n, statisticsManager) { SettingsToolLinks(i18n, statisticsManager) }.invoke()
                }
            }
        })
    }
    TabSwitch(tabs, selectedTab.ordinal, { index, _ ->
        selectedTab = SettingsTabs.entries[index]
        // Storing the choice on the screen lets the same screen object reopen at the last tab.
        screen.selectedTab = selectedTab
    }, spacing = 1.unit)
}

/** The hotkey, the theme and the account, whose part is outlined when it is [accountHighlighted]. */
@Composable
private fun GeneralSettings(accountHighlighted: Boolean) {
    val i18n = LocalI18n.current
    val settings = LocalSettingsManager.current.settings
    val statisticsManager = LocalStatisticsManager.current
    val accountManager = LocalAccountManager.current
    val ui = settings.collectAsState().value.ui
    val account = accountManager.account.collectAsState().value
    // The copy keeps every other settings field, and the flow's update retries if the value
    // changes concurrently.
    fun updateUi(change: (SelfSettings.Ui) -> SelfSettings.Ui) = settings.update { it.copy(ui = change(it.ui)) }

    Column(verticalArrangement = Arrangement.spacedBy(2.unit)) {
        HotkeyInput(ui.hotkey, { hotkey -> updateUi { it.copy(hotkey = hotkey) } }, label = i18n.tr("Hotkey"))
        ToggleButtonGroup(ui.theme, Theme.entries.map { ToggleButtonItem(it, i18n.tr(it.name)) }) { theme ->
            updateUi { it.copy(theme = theme) }
        }
        Column(
            if (accountHighlighted) Modifier.border(0.25.unit, MaterialTheme.colors.primary).padding(1.unit) else Modifier,
            verticalArrangement = Arrangement.spacedBy(1.unit),
        ) {
            // A null account shows the not-signed-in text, and the login button is shown either
            // way.
            Text(account?.name ?: i18n.tr("Not signed in"))
            Button(i18n.tr("Log in"), { loginWithJetBrainsAccount(statisticsManager, accountManager.jetBrainsAccountProvider) })
        }
    }
}
