/*
 * Keeps the tools folder on disk in step with a JSON tools feed and publishes what is installed as
 * one ApplicationManagerState. Every public operation reads the feed, then takes one mutex,
 * changes the files and calls rescan, which rebuilds the state from the folders. An install whose
 * item has a licence first emits a ToolAndItem on one signal and suspends until a subscriber
 * accepts or declines. Installs and uninstalls report their end on a second signal. Failures are
 * shown in the snackbar instead of being thrown.
 */
package com.jetbrains.toolbox

import com.google.gson.Gson
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.manager.SnackbarManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.io.InputStream
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption.REPLACE_EXISTING
import java.util.zip.ZipInputStream

/**
 * All installed channels of one tool, as byTool groups them by applicationType.
 */
data class ApplicationGroup(val applications: List<ApplicationManagerModelLocalEntryModel>)

/**
 * The tools: [local] installed ones grouped by tool, [auto] those installed from a proposal,
 * [available] every build that the feed lists, [updates] the newer builds that a check found.
 */
data class ApplicationManagerState(
    val local: List<ApplicationGroup> = emptyList(),
    val auto: List<ApplicationGroup> = emptyList(),
    val available: List<RemoteFeedItem> = emptyList(),
    val updates: List<UpdateInfo> = emptyList(),
) {
    /**
     * Every installed channel, local ones first; uninstall, purge and the disk-usage view all look
     * tools up in this list.
     */
    val installed: List<ApplicationManagerModelLocalEntryModel> get() = (local + auto).flatMap { it.applications }
}

/**
 * Pairs an installed channel with the newer feed build that would replace its current build.
 */
data class UpdateInfo(val installed: ApplicationManagerModelLocalEntryModel, val item: RemoteFeedItem) {
    val nameAndVersion: String get() = item.nameAndVersion
}

/** A feed item whose licence waits for the user's answer; the install goes on only after [accept]. */
class ToolAndItem(val item: RemoteFeedItem, private val answer: CompletableDeferred<Boolean>) {
    /**
     * Completes the deferred that installApplication awaits. An answer given after the first one
     * has no effect, because complete returns false once the deferred is done.
     */
    fun accept() {
        answer.complete(true)
    }

    /**
     * Makes installApplication return without downloading anything or changing any state.
     */
    fun decline() {
        answer.complete(false)
    }
}

/** Orders builds such as "233.11799.241" by their numeric parts. */
val buildOrder: Comparator<RemoteFeedItem> = Comparator { a, b ->
    val x = a.build.split('.')
    // Missing or non-numeric parts count as 0, so "233.11799" equals "233.11799.0". "233.9" sorts
    // before "233.11799" because 9 < 11799 as numbers, although a text comparison would put it
    // after.
    val y = b.build.split('.')
    (0 until maxOf(x.size, y.size)).asSequence()
        .map { (x.getOrNull(it)?.toLongOrNull() ?: 0).compareTo(y.getOrNull(it)?.toLongOrNull() ?: 0) }
        .firstOrNull { it != 0 } ?: 0
}

/**
 * Installs the builds that the tools feed (setting `internal.feedUrl`: a path or a URL) lists
 * into `<data>/tools/<applicationType>/<channelId>/<build>`. A channel's newest build is the installed one;
 * its other builds are old builds, kept until [purgeOldVersions].
 */
class ApplicationManager(
    private val settingsManager: SettingsManager,
    dataFolder: Path,
    private val snackbarManager: SnackbarManager,
) : CoroutineScope {
    /**
     * SupervisorJob keeps one failed child, such as a FeedjetManager collector launched in this
     * scope, from cancelling the others; IO suits the blocking file and network work.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.IO

    private val toolsFolder = dataFolder.resolve("tools")
    private val gson = Gson()
    /**
     * Serialises each change to the tools folder with the rescan after it, so two operations never
     * interleave their file work or publish a state that is already stale.
     */
    private val mutex = Mutex()
    /**
     * Signal keeps requests sent while nobody listens, so an install started before the window
     * subscribes waits rather than being lost.
     */
    private val licenceRequests = Signal<ToolAndItem>()
    private val operationsFinished = Signal<String>()
    /**
     * Written only by rescan, so the published state always comes from a full scan of the disk.
     */
    private val mutableState = MutableStateFlow(ApplicationManagerState())

    val state: StateFlow<ApplicationManagerState> = mutableState

    /** [callback] gets each feed item with a licence before its install; the install waits for its answer. */
    fun askToAcceptLicenseAgreement(callback: (ToolAndItem) -> Unit): Subscription<ToolAndItem> =
        licenceRequests.subscribe(callback)

    /** [callback] gets a message when an install or an uninstall has ended. */
    fun onOperationFinished(callback: (String) -> Unit): Subscription<String> = operationsFinished.subscribe(callback)

    /** Reads the feed and the installed tools again. */
    suspend fun scheduleApplicationsListRefresh(reason: ModelUpdateReason): Unit = mutex.withLock {
        // When the feed cannot be read, the last known feed is kept, and the installed list is
        // still refreshed from disk.
        rescan(readFeed() ?: state.value.available, findUpdates = false)
    }

    /** Reads the feed again; its builds newer than the installed ones become known updates. */
    suspend fun checkForUpdates() {
        // An unreadable feed ends the check at once, since readFeed has already shown why. The
        // message about updates is shown after the lock is released.
        val updates = mutex.withLock { rescan(readFeed() ?: return, findUpdates = true).updates }
        snackbarManager.showMessage(
            if (updates.isEmpty()) "No updates" else "Updates: " + updates.joinToString { it.nameAndVersion }
        )
    }

    suspend fun installApplication(applicationType: String, build: String) {
        // The feed is read and the licence question asked before the mutex is taken, so a slow
        // network or a user who has not answered yet does not block uninstalls or refreshes.
        val feed = readFeed() ?: return
        val item = feed.find { it.applicationType == applicationType && it.build == build }
            ?: return snackbarManager.showMessage("Unknown build $build of $applicationType")
        if (item.licence != null) {
            val answer = CompletableDeferred<Boolean>()
            // If nobody has subscribed yet, emit stores the request, and the await below lasts
            // until a subscriber appears and answers.
            licenceRequests.emit(ToolAndItem(item, answer))
            if (!answer.await()) return
        }
        mutex.withLock {
            val installed = install(item)
            // Runs even after a failed install, because install has already removed its folder, so
            // the state matches the disk either way.
            rescan(feed, findUpdates = false)
            if (installed) operationsFinished.emit("Installed ${item.presentableFullNameAndVersionAndBuild}")
        }
    }

    /** Installs the newest build of the channel; the build installed before stays as an old build. */
    suspend fun updateLocalApplication(applicationType: String, channelId: String) {
        // Takes the highest build of the channel by buildOrder; for 233.9 and 233.11799 it picks
        // 233.11799. installApplication then reads the feed again and asks for the licence.
        val newest = readFeed()
            ?.filter { it.applicationType == applicationType && it.channelId == channelId }
            ?.maxWithOrNull(buildOrder)
            ?: return snackbarManager.showMessage("No build of $applicationType on $channelId")
        installApplication(applicationType, newest.build)
    }

    suspend fun uninstallApplication(applicationType: String, channelId: String): Unit = mutex.withLock {
        // The entry is looked up before the delete, because rescan drops it. Without an entry the
        // delete is still attempted, but no message is sent.
        val entry = state.value.installed.find { it.id == applicationType && it.channelId == channelId }
        toolsFolder.resolve(applicationType).resolve(channelId).toFile().deleteRecursively()
        // Reuses the feed read last time; uninstalling never touches the network.
        rescan(state.value.available, findUpdates = false)
        if (entry != null) operationsFinished.emit("Uninstalled ${entry.feedItem.nameAndVersion}")
    }

    /** Deletes the old builds of every installed tool. */
    suspend fun purgeOldVersions(@Suppress("UNUSED_PARAMETER") all: Boolean): Unit = mutex.withLock {
        // Only old builds are deleted; each channel's newest build stays. The rescan then reports
        // every channel without old builds.
        state.value.installed.flatMap { it.oldBuilds }.forEach { File(it).deleteRecursively() }
        rescan(state.value.available, findUpdates = false)
    }

    /**
     * The setting is read on every call, so a changed feed location takes effect with the next
     * operation.
     */
    private fun feedUri(): URI = locationUri(settingsManager.settings.value.internal.feedUrl)

    /**
     * Any exception, such as a bad location, a network error or malformed JSON, becomes null plus
     * a snackbar message. Callers treat null as "keep what is known" or as a reason to stop.
     */
    private fun readFeed(): List<RemoteFeedItem>? = try {
        feedUri().toURL().openStream().reader().use { gson.fromJson(it, Feed::class.java).tools }
    } catch (e: Exception) {
        snackbarManager.showMessage("Cannot read the tools feed: ${e.message}")
        null
    }

    /** Unpacks the item's archive; on failure nothing stays and the user is told why. */
    private fun install(item: RemoteFeedItem): Boolean {
        // For example, applicationType "idea", channel "release" and build "233.1" unpack into
        // tools/idea/release/233.1.
        val target = toolsFolder.resolve(item.applicationType).resolve(item.channelId).resolve(item.build)
        return try {
            // The archive name is resolved against the feed URI, so a relative name such as
            // "idea-233.1.zip" is fetched from beside the feed file or URL.
            feedUri().resolve(item.archive).toURL().openStream().use { unzip(it, target) }
            // Written last on purpose: rescan counts only folders that hold this file, so a
            // half-unpacked build never shows as installed.
            Files.writeString(target.resolve(ITEM_FILE), gson.toJson(item))
            true
        } catch (e: Exception) {
            target.toFile().deleteRecursively()
            snackbarManager.showMessage("Cannot install ${item.presentableFullNameAndVersionAndBuild}: ${e.message}")
            false
        }
    }

    /**
     * Files.copy reads the ZipInputStream only up to the end of the current entry, so the entries
     * are copied one after another from one open stream. An entry whose path repeats overwrites
     * the earlier one.
     */
    private fun unzip(input: InputStream, target: Path) {
        Files.createDirectories(target)
        val zip = ZipInputStream(input)
        generateSequence { zip.nextEntry }.forEach { entry ->
            val path = target.resolve(entry.name)
            if (entry.isDirectory) {
                Files.createDirectories(path)
            } else {
                // Parent folders are created here because an archive need not list directory
                // entries before the files inside them.
                Files.createDirectories(path.parent)
                Files.copy(zip, path, REPLACE_EXISTING)
            }
        }
    }

    /**
     * Walks tools/<type>/<channel>/<build>. For each channel, the builds that have an item file
     * are keyed by their parsed feed items; the highest by buildOrder becomes the entry's feedItem
     * and path, and the rest become old builds.
     */
    private fun rescan(feed: List<RemoteFeedItem>, findUpdates: Boolean): ApplicationManagerState {
        val installed = folders(toolsFolder).flatMap(::folders).mapNotNull { channel ->
            val builds = folders(channel).filter { Files.exists(it.resolve(ITEM_FILE)) }
                .associateBy { gson.fromJson(Files.readString(it.resolve(ITEM_FILE)), RemoteFeedItem::class.java) }
            // A channel folder with no build that has an item file yields no entry at all.
            val newest = builds.keys.maxWithOrNull(buildOrder) ?: return@mapNotNull null
            ApplicationManagerModelLocalEntryModel(
                newest, builds.getValue(newest).toString(), (builds - newest).values.map { it.toString() }
            )
        }
        // With findUpdates false, only builds that an earlier check found can remain updates, so a
        // refresh never announces new ones. Example: with 233.1 installed and 233.5 and 233.9 in
        // the feed, a check reports 233.9. After 233.9 is installed, nothing newer than it remains
        // and the update disappears.
        val known = state.value.updates.map { it.item }
        val updates = installed.mapNotNull { entry ->
            feed.filter { it.applicationType == entry.id && it.channelId == entry.channelId && (findUpdates || it in known) }
                .maxWithOrNull(buildOrder)
                ?.takeIf { buildOrder.compare(it, entry.feedItem) > 0 }
                ?.let { UpdateInfo(entry, it) }
        }
        // Channels whose current build came from a proposed feed item go to auto; all others go to
        // local.
        val (auto, local) = installed.partition { it.feedItem.proposed }
        // Publishes the new state and also returns it, so checkForUpdates can read the updates
        // computed under the lock.
        return ApplicationManagerState(local.byTool(), auto.byTool(), feed, updates).also { mutableState.value = it }
    }

    private fun List<ApplicationManagerModelLocalEntryModel>.byTool() =
        groupBy { it.id }.values.map { ApplicationGroup(it) }

    /**
     * Sorted for a stable order. listFiles gives null for a missing folder, which yields an empty
     * list, so a fresh data folder scans as nothing installed.
     */
    private fun folders(folder: Path): List<Path> =
        folder.toFile().listFiles()?.filter { it.isDirectory }?.sorted()?.map { it.toPath() } ?: emptyList()

    /**
     * The root object of the feed JSON; only its tools array is read.
     */
    private class Feed(val tools: List<RemoteFeedItem> = emptyList())

    private companion object {
        // Marks a finished install and holds the build's feed item as JSON.
        const val ITEM_FILE = ".feed-item.json"
    }
}
