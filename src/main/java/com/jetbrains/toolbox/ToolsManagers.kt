/*
 * Derives three views from ApplicationManager's state: pending updates, the bytes held by old
 * builds, and install proposals. Each runs in ApplicationManager's coroutine scope and shares its
 * lifetime. The two StateFlows start eagerly, so their values are already current when something
 * first reads them.
 */
package com.jetbrains.toolbox

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.datamodel.DiskUsage
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.io.File

/** The updates that the last check for updates found and that are not installed yet. */
class UpdateManager(applicationManager: ApplicationManager) {
    val status: StateFlow<List<UpdateInfo>> = applicationManager.state.map { it.updates }
        .stateIn(applicationManager, SharingStarted.Eagerly, emptyList())
}

/** The size of the old builds, measured again whenever the installed tools change. */
class ApplicationDiskUsage(applicationManager: ApplicationManager) {
    val diskUsage: StateFlow<DiskUsage> = applicationManager.state
        .map { state -> DiskUsage(state.installed.flatMap { it.oldBuilds }.sumOf { size(File(it)) }) }
        .stateIn(applicationManager, SharingStarted.Eagerly, DiskUsage(0))

    private fun size(folder: File): Long = folder.walk().filter { it.isFile }.sumOf { it.length() }
}

/** Offers the feed's proposed items for install, each once, while the window subscribes. */
class FeedjetManager(private val applicationManager: ApplicationManager) {
    private val proposals = Signal<RemoteFeedItem>()
    /**
     * Items already offered, kept for the life of the manager, so each proposal appears once even
     * though every state change lists the whole feed again.
     */
    private val offered = HashSet<RemoteFeedItem>()

    fun subscribe(scope: DisposableEffectScope): Subscription<RemoteFeedItem> {
        val job = applicationManager.launch {
            applicationManager.state.collect { state ->
                state.available
                    .filter { item -> item.proposed && state.installed.none { it.id == item.applicationType } }
                    .filter { synchronized(offered) { offered.add(it) } }
                    .forEach(proposals::emit)
            }
        }
        // Closing stops this collector only; proposals already emitted, and the set of offered
        // items, stay.
        return Subscription { job.cancel() }
    }

    fun proposeInstallItem(callback: (RemoteFeedItem) -> Unit): Subscription<RemoteFeedItem> =
        proposals.subscribe(callback)
}
