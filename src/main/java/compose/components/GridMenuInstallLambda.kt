/*
 * Installs the application type and build of one remote feed item through the manager when invoked
 * from a coroutine.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.datamodel.RemoteFeedItem

internal class GridMenuInstallLambda(private val applicationManager: ApplicationManager, private val availableVersion: RemoteFeedItem) {
    suspend operator fun invoke() {
        applicationManager.installApplication(availableVersion.applicationType, availableVersion.build)
    }
}
