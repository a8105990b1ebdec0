/*
 * Asks the application manager to schedule a refresh of the applications list, tagged as a
 * user-requested update.
 */
package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.ModelUpdateReason

internal suspend fun refreshApplications(applicationManager: ApplicationManager) {
    applicationManager.scheduleApplicationsListRefresh(ModelUpdateReason.USER_REQUEST)
}
