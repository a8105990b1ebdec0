/*
 * Scans the projects folder on the IO dispatcher and publishes the result. The list stays empty
 * until refresh is called, and each refresh replaces it whole.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.ApplicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.io.File

/** A project folder; [lastModified] is when its `.idea` folder last changed, in epoch milliseconds. */
data class Project(val name: String, val path: String, val lastModified: Long)

/**
 * The projects of the installed tools: the folders with an `.idea` folder under the folder that the
 * system property "toolbox.projects" names (default ~/IdeaProjects), newest first; none while no tool is installed.
 */
class ProjectsManager(private val applicationManager: ApplicationManager) {
    private val mutableProjects = MutableStateFlow<List<Project>>(emptyList())

    val projects: StateFlow<List<Project>> = mutableProjects

    suspend fun refresh() = withContext(Dispatchers.IO) {
        val folder = File(System.getProperty("toolbox.projects") ?: File(System.getProperty("user.home"), "IdeaProjects").path)
        val installed = applicationManager.state.value.installed.isNotEmpty()
        // listFiles yields null for a missing or unreadable folder, and takeIf drops the listing
        // while nothing is installed; either way an empty list is published.
        mutableProjects.value = (folder.listFiles()?.takeIf { installed } ?: emptyArray())
            .map { it.resolve(".idea") }
            .filter { it.isDirectory }
            .map { Project(it.parentFile.name, it.parent, it.lastModified()) }
            .sortedByDescending { it.lastModified }
    }
}
