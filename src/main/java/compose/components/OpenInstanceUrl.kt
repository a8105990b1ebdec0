/*
 * Records a services launch event with the given generator and then opens the instance's URL in
 * the system.
 */
package compose.components

import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.manager.StatisticsManager

internal class OpenInstanceUrl(
    private val statisticsManager: StatisticsManager,
    private val osIntegrationManager: OSIntegrationManager,
    private val instance: ServiceInstance,
    private val generator: FusEnums.UIGenerator,
) {
    suspend operator fun invoke() {
        // The outer generator needs the qualified form because a bare generator inside the builder
        // lambda refers to the receiver's property. Logging is awaited before the URL is opened.
        statisticsManager.logger.logVararg(Fus.Counters.UI.services) { action = FusEnums.UIAction.LAUNCH; generator = this@OpenInstanceUrl.generator }
        osIntegrationManager.openUrl(instance.instanceUrl)
    }
}
