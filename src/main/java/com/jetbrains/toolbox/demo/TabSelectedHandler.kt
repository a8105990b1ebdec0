package com.jetbrains.toolbox.demo

import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.fus.Fus
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class TabSelectedHandler(private val window: ToolboxWindow) : (Tab) -> Unit {

    override fun invoke(tab: Tab) {
        window.launch {
            // First, update common app state on change
            window.storageManager.storage.update {
                it.copy(tab = tab)
            }
            // Log the tab switch and refresh the projects list when it is shown
            window.statisticsManager.logger.log(Fus.States.UI.tabs, tab)
            if (tab == Tab.Projects) {
                window.projectsManager.refresh()
            }
        }
    }
}
