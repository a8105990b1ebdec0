package com.jetbrains.toolbox

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.ModelUpdateReason.USER_REQUEST
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalStatisticsManager
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.manager.SnackbarManager
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.ToolUninstallInfo
import compose.components.UninstallToolDialog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
    @TempDir
    lateinit var dir: Path
    private lateinit var feed: Path
    private lateinit var manager: ApplicationManager
    private val messages = CopyOnWriteArrayList<String>()

    @BeforeEach
    fun setUp() {
        feed = dir.resolve("feed")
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

    private fun installed() = manager.state.value.installed.map { it.id to it.feedItem.build }

    private fun buildFolder(build: String) = dir.resolve("tools/editor/release/$build")

    @Test
    fun `install unpacks the build's archive and tells that it ended`() = runBlocking {
        val finished = CopyOnWriteArrayList<String>()
        manager.onOperationFinished { finished += it }
        manager.installApplication("editor", "101")
        assertEquals("Tiny Editor 1.0 (101)\n", Files.readString(buildFolder("101").resolve("editor/about.txt")))
        assertEquals(listOf("editor" to "101"), installed())
        assertEquals(listOf("Installed Tiny Editor 1.0 (101)"), finished)
    }

    @Test
    fun `a licensed tool installs only after its licence is accepted`() = runBlocking {
        var accept = false
        manager.askToAcceptLicenseAgreement { if (accept) it.accept() else it.decline() }
        manager.installApplication("sql", "201")
        assertEquals(emptyList<Any>(), installed())
        accept = true
        manager.installApplication("sql", "201")
        assertEquals(listOf("sql" to "201"), installed())
    }

    @Test
    fun `a proposed item is offered once and installs as installed from a proposal`() = runBlocking {
        val offered = CopyOnWriteArrayList<String>()
        val feedjet = FeedjetManager(manager)
        feedjet.proposeInstallItem { offered += it.presentableFullNameAndVersionAndBuild }
        feedjet.subscribe(DisposableEffectScope())
        manager.scheduleApplicationsListRefresh(USER_REQUEST)
        manager.scheduleApplicationsListRefresh(USER_REQUEST)
        withTimeout(5000) { while (offered.isEmpty()) delay(10) }
        assertEquals(listOf("Tiny Notes 0.9 (91)"), offered)
        manager.installApplication("notes", "91")
        assertEquals(listOf("notes"), manager.state.value.auto.flatMap { it.applications }.map { it.id })
    }

    @Test
    fun `check for updates finds the newer build of an installed channel`() = runBlocking {
        manager.installApplication("editor", "101")
        assertEquals(emptyList<UpdateInfo>(), manager.state.value.updates)
        manager.checkForUpdates()
        assertEquals(listOf("Tiny Editor 1.1"), manager.state.value.updates.map { it.nameAndVersion })
    }

    @Test
    fun `refresh reads the feed and the tools folder again`() = runBlocking {
        manager.installApplication("editor", "101")
        val feedFile = feed.resolve("feed.json")
        Files.writeString(feedFile, Files.readString(feedFile).replace("Tiny Notes", "Big Notes"))
        dir.resolve("tools/editor").toFile().deleteRecursively()
        manager.scheduleApplicationsListRefresh(USER_REQUEST)
        assertEquals(emptyList<Any>(), installed())
        assertTrue(manager.state.value.available.any { it.name == "Big Notes" })
    }

    @Test
    fun `update keeps the old build until purge frees it`() = runBlocking {
        val usage = ApplicationDiskUsage(manager)
        manager.installApplication("editor", "101")
        manager.updateLocalApplication("editor", "release")
        assertEquals(listOf("editor" to "102"), installed())
        withTimeout(5000) { usage.diskUsage.first { it.oldBuildsBytes > 0 } }
        manager.purgeOldVersions(false)
        assertFalse(Files.exists(buildFolder("101")))
        withTimeout(5000) { usage.diskUsage.first { it.oldBuildsBytes == 0L } }
        assertTrue(Files.exists(buildFolder("102")))
    }

    @Test
    fun `an unknown build or a missing archive installs nothing and tells why`() = runBlocking {
        manager.installApplication("editor", "999")
        Files.delete(feed.resolve("editor-101.zip"))
        manager.installApplication("editor", "101")
        assertEquals(emptyList<Any>(), installed())
        assertFalse(Files.exists(buildFolder("101")))
        assertEquals(listOf("Unknown", "Cannot"), messages.map { it.substringBefore(' ') })
    }

    @Test
    fun `the uninstall dialog's confirm uninstalls the tool`() = runComposeUiTest {
        runBlocking { manager.installApplication("editor", "101") }
        val statistics = StatisticsManager(dir)
        var confirmed = false
        setContent {
            CompositionLocalProvider(
                LocalApplicationManager provides manager, LocalStatisticsManager provides statistics, LocalI18n provides i18n,
            ) {
                UninstallToolDialog(ToolUninstallInfo("Tiny Editor", "editor", "release"), { confirmed = true }, {})
            }
        }
        // The buttons' labels are hidden strings; the confirm button comes last.
        onAllNodes(hasClickAction()).onLast().performClick()
        waitUntil(timeoutMillis = 5000) { installed().isEmpty() }
        assertTrue(confirmed)
        assertFalse(Files.exists(buildFolder("101")))
        assertEquals("ui.notifications", statistics.logger.records.single().event)
    }
}
