/*
 * Checks the application manager end to end against a copy of a local feed in a temporary folder:
 * installing, finding updates, refreshing, failed installs and the uninstall dialog. setUp builds
 * a fresh manager for each test, with settings whose feed address is the copied feed.json as a
 * file URI and a snackbar that records every message it shows. tearDown cancels the manager as a
 * coroutine scope, so work it started does not outlive the test.
 */
package com.jetbrains.toolbox

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.ModelUpdateReason.USER_REQUEST
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.manager.SnackbarManager
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.ToolUninstallInfo
import compose.components.UninstallToolDialog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList

class ApplicationManagerTest {
    /**
     * JUnit creates a fresh folder before each test and removes it afterwards.
     */
    @TempDir
    lateinit var dir: Path
    private lateinit var feed: Path
    private lateinit var manager: ApplicationManager
    /**
     * A thread-safe list, so messages added from the manager's coroutines can be read from the
     * test thread.
     */
    private val messages = CopyOnWriteArrayList<String>()

    @BeforeEach
    fun setUp() {
        feed = dir.resolve("feed")
        // The path is relative to the working folder, so the tests must run where stubs/feed
        // exists; copying it lets tests change or delete feed files without touching the
        // originals.
        File("stubs/feed").copyRecursively(feed.toFile())
        val settings = SettingsManager(dir)
        settings.settings.update { it.copy(internal = it.internal.copy(feedUrl = feed.resolve("feed.json").toUri().toString())) }
        manager = ApplicationManager(settings, dir, object : SnackbarManager {
            override fun showMessage(text: String) {
                messages += text
            }
        })
    }

    @AfterEach
    fun tearDown() = manager.cancel()

    /**
     * Installed tools as id and build pairs, for example editor to 101.
     */
    private fun installed() = manager.state.value.installed.map { it.id to it.feedItem.build }

    /**
     * Where a build of the editor's release channel is unpacked, for example
     * tools/editor/release/101 under dir.
     */
    private fun buildFolder(build: String) = dir.resolve("tools/editor/release/$build")

    @Test
    fun `install unpacks the build's archive and tells that it ended`() = runBlocking {
        val finished = CopyOnWriteArrayList<String>()
        manager.onOperationFinished { finished += it }
        manager.installApplication("editor", "101")
        // Reads a file from inside the archive, which shows it was unpacked into the build folder.
        assertEquals("Tiny Editor 1.0 (101)\n", Files.readString(buildFolder("101").resolve("editor/about.txt")))
        assertEquals(listOf("editor" to "101"), installed())
        // The listener registered before installing receives exactly one message.
        assertEquals(listOf("Installed Tiny Editor 1.0 (101)"), finished)
    }

    @Test
    fun `check for updates finds the newer build of an installed channel`() = runBlocking {
        manager.installApplication("editor", "101")
        // Installing alone leaves the update list empty; only checkForUpdates fills it.
        assertEquals(emptyList<UpdateInfo>(), manager.state.value.updates)
        manager.checkForUpdates()
        assertEquals(listOf("Tiny Editor 1.1"), manager.state.value.updates.map { it.nameAndVersion })
    }

    @Test
    fun `refresh reads the feed and the tools folder again`() = runBlocking {
        manager.installApplication("editor", "101")
        val feedFile = feed.resolve("feed.json")
        Files.writeString(feedFile, Files.readString(feedFile).replace("Tiny Notes", "Big Notes"))
        // Both the feed and the tools folder change on disk, so the refresh must reread each:
        // installed comes back empty and the renamed item appears.
        dir.resolve("tools/editor").toFile().deleteRecursively()
        manager.scheduleApplicationsListRefresh(USER_REQUEST)
        assertEquals(emptyList<Any>(), installed())
        assertTrue(manager.state.value.available.any { it.name == "Big Notes" })
    }

    @Test
    fun `an unknown build or a missing archive installs nothing and tells why`() = runBlocking {
        manager.installApplication("editor", "999")
        Files.delete(feed.resolve("editor-101.zip"))
        // Build 999 is unknown to the feed, and 101 fails once its archive is gone; neither leaves
        // an install or a build folder.
        manager.installApplication("editor", "101")
        assertEquals(emptyList<Any>(), installed())
        assertFalse(Files.exists(buildFolder("101")))
        // Only the first word of each message is compared, in the order the failures happened.
        assertEquals(listOf("Unknown", "Cannot"), messages.map { it.substringBefore(' ') })
    }

    @Test
    fun `the uninstall dialog's cancel keeps the tool, its confirm uninstalls it, each logged`() = runComposeUiTest {
        // The tool is installed before the dialog is shown, with runBlocking waiting for it inside
        // the UI test.
        runBlocking { manager.installApplication("editor", "101") }
        val statistics = StatisticsManager(dir)
        val editor = ToolUninstallInfo("Tiny Editor", "editor", "release")
        // Starts with the editor, so the dialog opens; both dialog callbacks set it to null.
        var uninstalling by mutableStateOf<ToolUninstallInfo?>(editor)
        setContent {
            CompositionLocalProvider(
                LocalApplicationManager provides manager, LocalStatisticsManager provides statistics, LocalI18n provides i18n,
            ) {
                UninstallToolDialog(uninstalling, { uninstalling = null }, { uninstalling = null })
            }
        }
        // The buttons' labels are hidden strings; cancel comes first, confirm last.
        onAllNodes(hasClickAction()).onFirst().performClick()
        waitForIdle()
        assertEquals(null, uninstalling)
        assertEquals(listOf("editor" to "101"), installed())
        // Cancelling writes exactly one statistics record, whose first value is CANCEL.
        assertEquals(UIAction.CANCEL, statistics.logger.records.single().values.first())

        // Shows the dialog again for the confirm path.
        uninstalling = editor
        onAllNodes(hasClickAction()).onLast().performClick()
        // Uninstalling finishes asynchronously, so the test polls for up to 5 seconds until the
        // install list is empty.
        waitUntil(timeoutMillis = 5000) { installed().isEmpty() }
        assertFalse(Files.exists(buildFolder("101")))
        // The last statistics record is a ui.notifications event.
        assertEquals("ui.notifications", statistics.logger.records.last().event)
    }
}
