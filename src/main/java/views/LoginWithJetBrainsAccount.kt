/*
 * Logs a mouse-driven login event for the account counter, then starts the account login.
 */
package views

import com.jetbrains.toolbox.accounts.JetBrainsAccountProvider
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.manager.StatisticsManager

internal fun loginWithJetBrainsAccount(
    statisticsManager: StatisticsManager,
    jba: JetBrainsAccountProvider
) =
    statisticsManager.logger.log(Fus.Counters.UI.jetBrainsAccount, FusEnums.UIAction.LOGIN, FusEnums.UIGenerator.MOUSE)
        .run { jba.initiateLogin() }
