/*
 * Logs a services-tab registration to the UI services-actions counter, handing the statistics
 * logger an action filler built from the given generator.
 */
package compose.components

import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.manager.StatisticsManager

internal class ServicesListRegisterLog(private val statisticsManager: StatisticsManager) : Function1<FusEnums.UIGenerator, Unit> {
    override fun invoke(generator: FusEnums.UIGenerator) {
        statisticsManager.logger.logVararg(Fus.Counters.UI.servicesActions, ServicesListRegisterAction(generator))
    }
}
