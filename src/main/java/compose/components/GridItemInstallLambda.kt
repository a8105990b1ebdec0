/*
 * Holds an application type and build, and installs that build through the manager when invoked
 * from a coroutine.
 */
package compose.components

import com.jetbrains.toolbox.ApplicationManager

private class GridItemInstallLambda(
    private val applicationManager: ApplicationManager,
    private val applicationType: String,
    private val availableBuild: String,
) {

    suspend operator fun invoke() {
        applicationManager.installApplication(applicationType, availableBuild)
    }
}
