/*
 * Keeps the screen history as a Compose state list, mirrors its top into a StateFlow and draws
 * that top screen with a header and its content. navigate and back are the only writers of the
 * history; previousScreen and CurrentScreen read the list, so the back label and the shown screen
 * recompose on every change. Each content is wrapped in a saveable state holder keyed by screen
 * id, so a screen's saved UI state comes back when it is shown again. Licence screens dropped from
 * the history are declined through their tool item.
 */
package navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.ApplicationManagerState
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.demo.ToolboxWindow
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.jewel.BoxWithHotkey
import compose.jewel.NavigateBackHotkeyEffect
import compose.navigation.Navigator
import compose.navigation.navigateBack
import compose.views.EnterpriseConfigView
import compose.views.KitchenSinkView
import compose.views.ServiceOverview
import compose.views.ToolScreen
import compose.views.settings.SettingsView
import jewel.unit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n
import views.EndUserAgreementView
import views.MainView
import views.OnboardingView

/**
 * Keeps the history of the shown screens. A screen that disallows navigation (onboarding, the
 * agreement) stays on top until it is left for good: a screen opened meanwhile waits beneath it,
 * and is shown over [Screen.Main] once the flow ends there. Otherwise [Screen.Main] starts over.
 */
class NavigatorImpl(
    @Suppress("unused") scope: CoroutineScope,
    start: Screen,
    @Suppress("unused") saveableStateRegistry: SaveableStateRegistry,
) : Navigator {
    /**
     * Never empty: it starts with start, back stops at one entry, and every branch of navigate
     * leaves at least one screen, so every last() call finds a screen.
     */
    private val history = mutableStateListOf(start)
    private val currentScreen = MutableStateFlow(start)

    val current: StateFlow<Screen> = currentScreen

    /**
     * The entry below the top: for [Main, Settings] it is Main, and for a single entry it is null.
     */
    override val previousScreen: State<Screen?> = derivedStateOf { history.getOrNull(history.size - 2) }

    override var mainPageTab: Tab by mutableStateOf(Tab.Tools)

    override fun navigate(screen: Screen) {
        val from = history.last()
        // Screens are compared by id, so going to the screen already on top does nothing, not even
        // a log entry.
        if (from.id == screen.id) return
        Logger.info { NavigationContext(from, screen, UIGenerator.MOUSE).toString() }
        when {
            // Leaving a screen that allows navigation for Main declines every licence screen in
            // the history; after the append below the history is just [Main].
            screen == Screen.Main && from.allowNavigation -> {
                history.forEach(::declineLicence)
                history.clear()
            }
            screen == Screen.Main -> {
                // Example, if Onboarding disallows navigation: [Main, Settings, Onboarding]
                // becomes [Settings], then [Main, Settings], and Settings is shown; with nothing
                // waiting the result is [Main].
                history.removeAll { it == Screen.Main || !it.allowNavigation }
                history.add(0, screen)
                currentScreen.value = history.last()
                return
            }
            !from.allowNavigation && screen.allowNavigation -> {
                // Inserted just below the top, so [Main, Onboarding] becomes [Main, Settings,
                // Onboarding] while the current screen stays the same.
                history.add(history.lastIndex, screen)
                return
            }
            // Between two screens that both disallow navigation, the old one is replaced rather
            // than kept beneath the new one.
            !from.allowNavigation -> history.removeAt(history.lastIndex)
        }
        history += screen
        currentScreen.value = screen
    }

    override fun back(uiGenerator: UIGenerator): Boolean {
        val from = history.last()
        // Refused with only one entry or while the top disallows navigation, which matches when
        // CurrentScreen offers a back control.
        if (history.size < 2 || !from.allowNavigation) return false
        // The popped screen is declined if it is a licence screen; the log line that follows names
        // the new top.
        declineLicence(history.removeAt(history.lastIndex))
        Logger.info { NavigationContext(from, history.last(), uiGenerator).toString() }
        currentScreen.value = history.last()
        return true
    }

    /** A licence screen that leaves the history unanswered declines; one that is only covered still waits. */
    private fun declineLicence(screen: Screen) {
        (screen as? Screen.LicenseAgreement)?.toolAndItem?.decline()
    }

    /** Shows the current screen: its title, a back control where it allows navigation, and its content. */
    @Composable
    fun CurrentScreen(
        appWindow: ToolboxWindow.ComposeApplicationWindow,
        i18n: I18n,
        @Suppress("UNUSED_PARAMETER") applicationState: ApplicationManagerState,
        updateStatus: List<UpdateInfo>,
        onTabSelected: (Tab) -> Unit,
    ) {
        // Reads the history list itself, so this recomposes when the list changes; the flow is not
        // read here.
        val screen = history.last()
        val holder = rememberSaveableStateHolder()
        Column(Modifier.fillMaxSize()) {
            if (screen != Screen.Main) {
                Row(Modifier.padding(1.unit), verticalAlignment = Alignment.CenterVertically) {
                    // Shows back only when back() would succeed: the top allows navigation and a
                    // screen lies beneath it.
                    if (screen.allowNavigation && previousScreen.value != null) {
                        NavigateBackHotkeyEffect()
                        // The hotkey reports HOTKEY as the generator, while the button calls back
                        // with its default.
                        BoxWithHotkey(navigateBack, backLabel, { back(UIGenerator.HOTKEY) }) {
                            TextButton(onClick = { back() }) { Text("\u2039 $backLabel") }
                        }
                    }
                    Text(screen.title, style = MaterialTheme.typography.h6)
                }
            }
            Box(Modifier.weight(1f)) {
                // Keyed by screen id, so different screens never share saved state, and a screen
                // that returns finds its own state again.
                holder.SaveableStateProvider(screen.id) {
                    when (screen) {
                        Screen.Main -> MainView(this@NavigatorImpl, updateStatus, onTabSelected)
                        Screen.Onboarding -> OnboardingView()
                        Screen.EndUserAgreement -> EndUserAgreementView()
                        Screen.KitchenSink -> KitchenSinkView()
                        is Screen.Settings -> SettingsView(screen)
                        is Screen.ServiceOverview -> ServiceOverview(screen.serviceId)
                        is Screen.ProposeEnterpriseConfig -> EnterpriseConfigView(screen)
                        is Screen.ModalAction -> Text(screen.message, Modifier.padding(1.unit))
                        // These screens leave the content area empty below their header.
                        Screen.ThirdParty, is Screen.LeftoverIDEDirectories, is Screen.TestWhatsNew -> Unit
                        else -> ToolScreen(screen)
                    }
                }
            }
        }
    }
}
