/*
 * Acts on a launcher choice for a service instance. For the browser launcher it starts a coroutine
 * in the given scope that logs a services launch event and then opens the instance URL.
 */
package compose.components

import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ServicesLauncherAction(
    private val localScope: CoroutineScope,
    private val statisticsManager: StatisticsManager,
    private val osIntegrationManager: OSIntegrationManager,
    private val instance: ServiceInstance,
) : (Launcher, FusEnums.UIGenerator) -> Unit {
    override fun invoke(launcher: Launcher, generator: FusEnums.UIGenerator) {
        when (launcher) {
            // Launching returns at once, so invoke does not wait for logging or for the URL to
            // open.
            Launcher.Browser -> localScope.launch {
                statisticsManager.logger.logVararg(Fus.Counters.UI.services) {
                    action = FusEnums.UIAction.LAUNCH
                    // this.generator is the builder's property and the bare generator is the
                    // parameter.
                    this.generator = generator
                }
                osIntegrationManager.openUrl(instance.instanceUrl)
            }
            else -> {}
        }
    }
}
