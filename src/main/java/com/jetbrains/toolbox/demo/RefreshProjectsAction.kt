/*
 * Refreshes the window's projects list through its projects manager.
 */
package com.jetbrains.toolbox.demo

internal suspend fun refreshProjects(window: ToolboxWindow) {
    window.projectsManager.refresh()
}
