/*
 * Drives the main window's Compose content in a UI test, starting past onboarding and the
 * agreement. The feed and services are read from files named by system properties. Each test
 * builds the window with showWindow and reads the feed with refresh. It then acts through clicks
 * and the navigator, and waits on the application manager's state, the service instances or the
 * statistics records. Installs and sign-ins finish asynchronously, so the tests poll with
 * waitUntil and a timeout instead of asserting right after a click.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ModelUpdateReason
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.accounts.SignInStandIn
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import com.jetbrains.toolbox.manager.FusRecord
import com.jetbrains.toolbox.manager.OnboardingManager
import compose.views.settings.SettingsTabs
import java.io.File
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import navigation.Screen
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The screens as the window shows them, past onboarding and the agreement, over the stubs' feed. */
class ScreensTest {
    @TempDir
    lateinit var data: Path

    @BeforeEach
    fun setStubs() {
        // The properties are set before each test and cleared after it. The window reads the feed
        // and services from these files, and the properties are gone once the test ends.
        System.setProperty("toolbox.feed", File("stubs/feed/feed.json").absolutePath)
        System.setProperty("toolbox.services", File("stubs/services/services.json").absolutePath)
    }

    @AfterEach
    fun clearStubs() {
        System.clearProperty("toolbox.feed")
        System.clearProperty("toolbox.services")
    }

    /**
     * Marks onboarding finished and the agreement accepted on disk before the window is created.
     * The content then opens on Main instead of the onboarding screens.
     */
    private fun ComposeUiTest.showWindow(): ToolboxWindow {
        OnboardingManager(data).finish()
        EndUserAgreementManager(data).accept()
        val window = createToolboxWindow(data, {}, {})
        lateinit var appWindow: ToolboxWindow.ComposeApplicationWindow
        // The application window wraps an AWT ComposeWindow, so it is created on the Swing event
        // thread. The test blocks until it exists before composing.
        SwingUtilities.invokeAndWait { appWindow = ToolboxWindow.ComposeApplicationWindow(ComposeWindow(), null) }
        // The registry's canBeSaved check accepts every value, so saveable state works without a
        // real window's restorer.
        setContent { window.ToolboxWindowContent(SaveableStateRegistry(null) { true }, Screen.Main, appWindow) }
        waitForIdle()
        return window
    }

    /** Reads the feed, whose proposed item opens ProposeInstall. */
    private fun ComposeUiTest.refresh(window: ToolboxWindow) {
        // Scheduling suspends, hence runBlocking. The wait then ends once the feed's proposed item
        // has moved the navigator to ProposeInstall, within five seconds.
        runBlocking { window.applicationManager.scheduleApplicationsListRefresh(ModelUpdateReason.USER_REQUEST) }
        waitUntil(timeoutMillis = 5_000) { window.navigator.current.value is Screen.ProposeInstall }
    }

    /**
     * Matches nodes whose text is absent or made only of empty strings. Labels built from hidden
     * strings show up this way in the semantics tree.
     */
    private val blankText = SemanticsMatcher("blank") { it.config.getOrNull(SemanticsProperties.Text).orEmpty().all { text -> text.isEmpty() } }

    /**
     * Ids of the installed applications in the manager's current state, which the waits below
     * poll.
     */
    private fun ToolboxWindow.installed() = applicationManager.state.value.installed.map { it.id }

    @Test
    fun `a licensed tool opens its licence, declining installs nothing, accepting installs, covering it answers nothing`() = runComposeUiTest {
        val window = showWindow()
        refresh(window)
        runOnIdle { window.navigator.navigate(Screen.AvailableTool("sql", "Tiny SQL")) }
        onNodeWithText("Install").performClick()
        waitUntil(timeoutMillis = 5_000) { window.navigator.current.value is Screen.LicenseAgreement }
        // Declining must install nothing. The short sleep gives any install that was started time
        // to show up before the list is checked for being empty.
        onNodeWithText("Decline").performClick()
        waitForIdle()
        Thread.sleep(300)
        assertEquals(emptyList<String>(), window.installed())

        onNodeWithText("Install").performClick()
        waitUntil(timeoutMillis = 5_000) { window.navigator.current.value is Screen.LicenseAgreement }
        // The licence screen is covered by another screen and then returned to. This must neither
        // answer the licence nor lose it: Accept still installs the tool afterwards.
        runOnIdle { window.navigator.navigate(Screen.KitchenSink) }
        runOnIdle { window.navigator.back() }
        onNodeWithText("Accept").performClick()
        waitUntil(timeoutMillis = 5_000) { window.installed() == listOf("sql") }
    }

    @Test
    fun `a proposed item opens ProposeInstall, whose install installs it`() = runComposeUiTest {
        val window = showWindow()
        refresh(window)
        onNodeWithText("Install").performClick()
        waitUntil(timeoutMillis = 5_000) { window.installed() == listOf("notes") }
    }

    @Test
    fun `the service overview's log in signs in and adds the organization as an instance`() = runComposeUiTest {
        val window = showWindow()
        refresh(window)
        runOnIdle { window.navigator.navigate(Screen.ServiceOverview("space")) }
        // the connect button, whose label is a hidden string
        onAllNodes(hasClickAction() and blankText).onFirst().performClick()
        onNodeWithText("Log In").performClick()
        // Completes the pending sign-in with the organization's domain. The five-second timeout
        // fails the test instead of letting it hang if no request appears.
        runBlocking { withTimeout(5_000) { SignInStandIn.pending.first { it != null } }!!.complete("team.example") }
        val instances = window.serviceManager.getService("space")!!.serviceInstances
        waitUntil(timeoutMillis = 5_000) { instances.value.map { it.domain } == listOf("team.example") }
        // Once the instance is added, the log-in button is no longer shown.
        onNodeWithText("Log In").assertDoesNotExist()
    }

    @Test
    fun `the old builds are purged after the confirmation`() = runComposeUiTest {
        val window = showWindow()
        val manager = window.applicationManager
        refresh(window)
        runBlocking {
            // Installing and then updating leaves the editor with old builds, which the Tools
            // settings tab offers to purge.
            manager.installApplication("editor", "101")
            manager.updateLocalApplication("editor", "release")
        }
        runOnIdle { window.navigator.navigate(Screen.Settings(SettingsTabs.Tools)) }
        waitForIdle()
        // the purge link, whose label is a hidden string
        val purgeLink = hasClickAction() and blankText
        // The link may take a while to appear, so the test polls for up to ten seconds before
        // clicking it.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(purgeLink).fetchSemanticsNodes().isNotEmpty() }
        onAllNodes(purgeLink).onFirst().performClick()
        onNodeWithText("Delete").performClick()
        // Confirming with Delete must empty oldBuilds of the single installed tool.
        waitUntil(timeoutMillis = 10_000) { manager.state.value.installed.single().oldBuilds.isEmpty() }
    }

    @Test
    fun `a tab choice is stored and logged, and the main menu opens the settings`() = runComposeUiTest {
        val window = showWindow()
        onNodeWithText("Projects").performClick()
        // The tab click must be logged as a ui.tabs record and also stored as the current tab in
        // storage.
        waitUntil(timeoutMillis = 5_000) { FusRecord("ui.tabs", listOf(Tab.Projects)) in window.statisticsManager.logger.records }
        assertEquals(Tab.Projects, window.storageManager.storage.value.tab)

        val clickable = onAllNodes(hasClickAction()).fetchSemanticsNodes()
        // The menu button is taken to be the clickable node reaching furthest right among those
        // whose top lies within 50 px of the root's top.
        val menu = clickable.indices.filter { clickable[it].boundsInRoot.top < 50 }.maxBy { clickable[it].boundsInRoot.right }
        onAllNodes(hasClickAction())[menu].performClick()
        // Ctrl+, is the shortcut label shown on the settings entry of the opened menu.
        onNodeWithText("Ctrl+,").performClick()
        waitForIdle()
        assertTrue(window.navigator.current.value is Screen.Settings)
        // one for the menu, one for the settings
        assertEquals(2, window.statisticsManager.logger.records.count { it == FusRecord("ui.self.settings", listOf(UISettings(UIAction.OPEN, UIGenerator.MOUSE))) })
    }
}
