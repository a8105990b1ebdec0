/*
 * Draws the overview page of one service, which the service manager looks up by id. The primary
 * slot shows one of two buttons. For services that need a login it opens a sign-in dialog. For the
 * rest it starts a connection in a coroutine. The secondary slot shows the product's HTML
 * description and its extra links, and each link click is logged as a statistics event. The
 * dialog's visibility is a remembered flag: only the login button sets it and only the dialog's
 * cancel clears it.
 */
package compose.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.jetbrains.toolbox.accounts.space
import com.jetbrains.toolbox.datamodel.DataloreServiceConfig
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalServiceManager
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.Fus.Counters.UI
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISource
import com.jetbrains.toolbox.i18n.l10nMaybe
import com.jetbrains.toolbox.i18n.tra
import components.layout.View
import components.layout.ViewDelimiter
import compose.components.SignInToSpaceDialog
import compose.components.ToolLink
import compose.components.ToolLinksList
import compose.jewel.SimpleHtmlView
import jewel.Button
import kotlinx.coroutines.launch

@Composable
fun ServiceOverview(serviceId: String) {
    val statisticsManager = LocalStatisticsManager.current
    val serviceManager = LocalServiceManager.current
    val provider = LocalAccountManager.current.space
    val i18n = LocalI18n.current
    val localScope = rememberCoroutineScope()
    val osIntegrationManager = LocalOsIntegration.current

    var connectSpaceDialogState by remember {
        mutableStateOf(false)
    }

    // The id must be known to the service manager, because a null result throws at once and
    // nothing of the page is drawn.
    val service = serviceManager.getService(serviceId)!!
    // The instance list is collected as state, so the login button's label is recomputed whenever
    // instances appear or vanish.
    val hasInstances = service.serviceInstances.collectAsState().value.isNotEmpty()
    View(
        primary = if (service.requiresLogin) {
            {
                // The translation key depends on whether any instance exists, and both branches
                // pass the service's current name as the substituted argument.
                val text = if (hasInstances) {
                    i18n.tra("", "" to service.info.value.name)
                } else {
                    i18n.tra("", "" to service.info.value.name)
                }
                // The click only raises the flag, and the dialog itself is composed after the View
                // further down.
                Button(text, { connectSpaceDialogState = true }, primary = true)
            }
        } else {
            {
                Button(i18n.tr(""), {
                    // The connect call runs in the composition's scope, so it is cancelled if this
                    // page leaves composition before it finishes.
                    localScope.launch {
                        // A fresh config is built from the OS integration on every click.
                        serviceManager.connect(serviceId, DataloreServiceConfig(osIntegrationManager))
                    }
                }, primary = true)
            }
        },
        secondary = {
            SimpleHtmlView(
                l10nMaybe(
                    service.info.value.productOverview.htmlDescription,
                    service.info.value.productOverview.htmlDescriptionTranslated
                )
            )
            ViewDelimiter()
            ToolLinksList {
                // Links are read from the current info value, and each gets its own click handler
                // that logs the link's type.
                service.info.value.productOverview.additionalLinks.forEach { additionalLink ->
                    ToolLink(additionalLink) {
                        // Each link click logs an OPEN action by mouse, tagged with the service's
                        // statistics id and the link type, with no source set.
                        statisticsManager.logger.logVararg(UI.servicesActions) { action ->
                            action.action = UIAction.OPEN
                            action.generator = UIGenerator.MOUSE
                            action.service = service.fusId
                            action.linkType = additionalLink.type
                        }
                    }
                }
            }
        }
    )

    // The dialog stays composed while the flag is true, and its login and register choices only
    // log, leaving the flag raised.
    if (connectSpaceDialogState) {
        SignInToSpaceDialog(
            onLoginSelected = { eventGenerator ->
                statisticsManager.logger.logVararg(UI.servicesActions) { action ->
                    action.action = UIAction.LOGIN
                    // The generator comes from the dialog's callback, so the log records however
                    // the dialog says the choice was made.
                    action.generator = eventGenerator
                    // The source tags these events as raised from this page, which the link events
                    // above don't do.
                    action.source = UISource.SERVICE_OVERVIEW
                    action.service = ""
                }
            },
            onRegisterSelected = { eventGenerator ->
                statisticsManager.logger.logVararg(UI.servicesActions) { action ->
                    action.action = UIAction.REGISTER
                    action.generator = eventGenerator
                    action.source = UISource.SERVICE_OVERVIEW
                    action.service = ""
                }
            },
            cancel = {
                connectSpaceDialogState = false
                provider.cancelLogin()
            }
        )
    }
}
