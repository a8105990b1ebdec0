/*
 * Asks the application manager to schedule a refresh of the application list, marked as requested
 * by the user.
 */
package views

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.ModelUpdateReason

internal suspend fun refreshApplicationsList(applicationManager: ApplicationManager) =
    applicationManager.scheduleApplicationsListRefresh(ModelUpdateReason.USER_REQUEST)
