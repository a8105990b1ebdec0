/*
 * Lists every service in a scrolling column, with the service's instances indented under it.
 * Clicking a service row navigates to that service's overview screen. Clicking an instance row
 * launches an URL-opening action in a coroutine. Services that need a login add a Log In link, and
 * each of their instances gets a projects toggle backed by the storage state. All Log In links
 * share one flag that shows a single sign-in dialog, and cancelling it clears the flag and cancels
 * the pending login.
 */
package compose.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.accounts.space
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalServiceManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.demo.LocalStorageManager
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import compose.components.BrowseSpaceProjectsToggle
import compose.components.Launcher
import compose.components.LinkButton
import compose.components.OpenInstanceUrl
import compose.components.ServicesLauncherAction
import compose.components.ServicesListLinkIcon
import compose.components.ServicesListLoginLog
import compose.components.ServicesListRegisterLog
import compose.components.ServicesListStringCallback
import compose.components.ServicesListTooltip
import compose.components.SignInToSpaceDialog
import compose.components.decorations.SecondaryText
import jewel.unit
import kotlinx.coroutines.launch
import navigation.LocalNavigator
import navigation.Screen

/** The services and their instances; a service opens its overview, an instance opens in the browser. */
@Composable
fun ServicesTab() {
    val i18n = LocalI18n.current
    val serviceManager = LocalServiceManager.current
    val statisticsManager = LocalStatisticsManager.current
    val osIntegrationManager = LocalOsIntegration.current
    val storageManager = LocalStorageManager.current
    val space = LocalAccountManager.current.space
    val navigator = LocalNavigator.current
    val services by serviceManager.services.collectAsState()
    // Kept as a State object rather than a delegated value, because the projects toggle takes the
    // State itself.
    val storageState = storageManager.storage.collectAsState()
    val scope = rememberCoroutineScope()
    // One flag for all services, so any service's Log In link opens the same dialog.
    var signingIn by remember { mutableStateOf(false) }

    Column(Modifier.verticalScroll(rememberScrollState()).padding(1.unit)) {
        services.forEach { service ->
            val info by service.info.collectAsState()
            val instances by service.serviceInstances.collectAsState()
            Row(
                Modifier.fillMaxWidth().clickable { navigator.navigate(Screen.ServiceOverview(service.id)) }.padding(0.5.unit),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ServicesListTooltip(info.name)
                Text(info.name, Modifier.weight(1f).padding(start = 0.5.unit))
                if (service.requiresLogin) LinkButton(i18n.tr("Log In"), { signingIn = true })
            }
            instances.forEach { instance ->
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { scope.launch { OpenInstanceUrl(statisticsManager, osIntegrationManager, instance, UIGenerator.MOUSE)() } }
                        .padding(start = 2.unit, top = 0.5.unit, bottom = 0.5.unit),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SecondaryText(instance.domain, Modifier.weight(1f))
                    if (service.requiresLogin) {
                        // A domain absent from the map compares null to true and counts as not
                        // shown.
                        val shown = storageState.value.displayProjectLists[instance.domain] == true
                        // The toggle is rebuilt on each recomposition with the current storage
                        // state, then called with the current shown value.
                        val toggle = BrowseSpaceProjectsToggle(osIntegrationManager, instance, storageManager, ServicesListStringCallback, storageState)
                        LinkButton(i18n.tr(if (shown) "Open projects" else "Browse projects"), { toggle(shown) })
                    }
                    // The launcher action is built per instance, and the link icon calls it to
                    // open the instance in the browser by mouse.
                    val launch = ServicesLauncherAction(scope, statisticsManager, osIntegrationManager, instance)
                    ServicesListLinkIcon(Modifier.clickable { launch(Launcher.Browser, UIGenerator.MOUSE) })
                }
            }
        }
    }

    // Login and register choices are logged through the statistics helpers, and only cancel hides
    // the dialog.
    if (signingIn) {
        SignInToSpaceDialog(
            onLoginSelected = ServicesListLoginLog(statisticsManager),
            onRegisterSelected = ServicesListRegisterLog(statisticsManager),
            cancel = {
                signingIn = false
                space.cancelLogin()
            },
        )
    }
}
