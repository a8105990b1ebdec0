/*
 * Exercises the service, account, project, enterprise and tray code through their public entry
 * points. Every browser opening is captured into the opened list instead of reaching the system.
 * Settings come from a SettingsManager on the temporary directory whose internal section is
 * rewritten to point at files under stubs. Persistence is checked by building a second manager on
 * the same directory. Sign-ins are driven by waiting on SignInStandIn.pending for a request and
 * then completing or cancelling it, which is why those tests run inside runBlocking.
 */
package com.jetbrains.toolbox

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.accounts.JetBrainsAccount
import com.jetbrains.toolbox.accounts.SignInStandIn
import com.jetbrains.toolbox.accounts.space
import com.jetbrains.toolbox.datamodel.DataloreServiceConfig
import com.jetbrains.toolbox.datamodel.SelfSettings
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIServiceEvent
import com.jetbrains.toolbox.interop.NativeInteropWin32
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import compose.SnackbarManagerImpl
import compose.components.BrowseSpaceProjectsToggle
import compose.components.Launcher
import compose.components.OpenInstanceUrl
import compose.components.ServicesLauncherAction
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import unnamed.TrayIcon
import unnamed.TrayIconNotification

class ServicesAndAccountsTest {
    @TempDir
    lateinit var dir: Path
    private val opened = mutableListOf<String>()
    /**
     * Every URL the code under test asks the OS integration to open is appended to opened, which
     * the tests compare against.
     */
    private val os = OSIntegrationManager { opened += it }
    private val instance = ServiceInstance("https://team.example", "team.example")

    /**
     * Builds a SettingsManager on the test directory and rewrites only its internal section. This
     * lets each test point one setting at a file while the rest keep their defaults.
     */
    private fun settings(change: (SelfSettings.Internal) -> SelfSettings.Internal) =
        SettingsManager(dir).apply { settings.update { it.copy(internal = change(it.internal)) } }

    @Test
    fun `an instance opens in the browser from its row and from the launcher, each logged`() = runBlocking {
        val statistics = StatisticsManager(dir)
        OpenInstanceUrl(statistics, os, instance, UIGenerator.MOUSE)()
        // The launcher action takes a scope, so coroutineScope waits for anything it launches
        // there. Only then do the assertions read opened and the statistics records.
        coroutineScope { ServicesLauncherAction(this, statistics, os, instance)(Launcher.Browser, UIGenerator.HOTKEY) }
        // Both paths open the same URL. Each leaves one record whose single value carries the
        // generator it was given: MOUSE for the row, HOTKEY for the launcher.
        assertEquals(listOf(instance.instanceUrl, instance.instanceUrl), opened)
        assertEquals(
            listOf(UIServiceEvent(UIAction.LAUNCH, UIGenerator.MOUSE), UIServiceEvent(UIAction.LAUNCH, UIGenerator.HOTKEY)),
            statistics.logger.records.map { it.values.single() },
        )
    }

    @Test
    fun `a connected service keeps its instance for the next start`() = runBlocking {
        val settings = settings { it.copy(servicesUrl = "stubs/services/services.json") }
        ServiceManager(settings, dir).connect("datalore", DataloreServiceConfig(os))
        // A second ServiceManager on the same directory must find the instance that connect added.
        // Its URL must be the one that was opened: a file URL ending in the service's page under
        // stubs.
        val service = ServiceManager(settings, dir).getService("datalore")!!
        assertEquals(opened, service.serviceInstances.value.map { it.instanceUrl })
        assertTrue(opened.single().startsWith("file:") && opened.single().endsWith("stubs/services/datalore.html"))
    }

    @Test
    fun `the projects toggle stores the shown list first, then opens the instance`() {
        val storage = StorageManager(dir)
        val requested = mutableListOf<String>()
        // Reads the storage flow on every access, so the toggle can see the value it has just
        // written.
        val state = object : State<Storage> {
            override val value get() = storage.storage.value
        }
        val toggle = BrowseSpaceProjectsToggle(os, instance, storage, { requested += it }, state)
        // Turning the toggle off and then on must leave the domain mapped to true. Across the two
        // calls there must be exactly one request and one opening of the instance.
        toggle(false)
        toggle(true)
        assertEquals(mapOf("team.example" to true), StorageManager(dir).storage.value.displayProjectLists)
        assertEquals(listOf("team.example"), requested)
        assertEquals(listOf(instance.instanceUrl), opened)
    }

    @Test
    fun `a sign-in sets the account, a cancelled one adds no instance`() = runBlocking {
        val accounts = AccountManager(dir)
        val login = accounts.jetBrainsAccountProvider.initiateLogin()
        // Waits until a sign-in request is pending and completes it with an address. The login job
        // can then finish, and the account is read back through a fresh AccountManager.
        SignInStandIn.pending.first { it != null }!!.complete("ann@example.com")
        login.join()
        assertEquals(JetBrainsAccount("ann@example.com"), AccountManager(dir).account.value)

        val added = mutableListOf<ServiceInstance>()
        val spaceLogin = accounts.space.initiateLogin(register = false) { added += it }
        SignInStandIn.pending.first { it != null }
        // The space login is cancelled once its request is pending, so its callback must never add
        // an instance.
        accounts.space.cancelLogin()
        spaceLogin.join()
        assertEquals(emptyList<ServiceInstance>(), added)
    }

    @Test
    fun `projects are listed once a tool is installed`(): Unit = runBlocking {
        val projects = Files.createDirectories(dir.resolve("projects"))
        Files.createDirectories(projects.resolve("demo/.idea"))
        Files.createDirectories(projects.resolve("notes"))
        // The projects directory reaches the code through a system property, which is cleared at
        // the end of the test.
        System.setProperty("toolbox.projects", projects.toString())
        val applications = ApplicationManager(settings { it.copy(feedUrl = "stubs/feed/feed.json") }, dir, SnackbarManagerImpl())
        val manager = ProjectsManager(applications)
        manager.refresh()
        // Before any tool is installed no project is listed, even though demo holds a .idea
        // folder.
        assertEquals(emptyList<Any>(), manager.projects.value)
        applications.installApplication("editor", "101")
        manager.refresh()
        // After the install only demo appears. The plain notes folder, which has no .idea inside,
        // is not listed.
        assertEquals(listOf("demo" to projects.resolve("demo").toString()), manager.projects.value.map { it.name to it.path })
        System.clearProperty("toolbox.projects")
    }

    @Test
    fun `a machine configuration is proposed once`() {
        val configs = EnterpriseConfigManager(settings { it.copy(machineConfigPath = "stubs/enterprise/machine-config.json") })
        val invitations = EnterpriseInvitationManager(configs)
        val proposed = mutableListOf<String>()
        // Each proposed company name is collected, so the list shows whether repeated
        // subscriptions propose it again.
        invitations.candidateUserConfig { proposed += it.config.companyName }
        // The configs and invitations are subscribed twice, with each invitation subscription
        // closed. The same configuration must still be proposed only once.
        repeat(2) {
            configs.subscribe(DisposableEffectScope())
            invitations.subscribe(DisposableEffectScope()).close()
        }
        assertEquals(listOf("Example Company"), proposed)
    }

    @Test
    fun `a tray notification reaches the Win32 interop`() = runBlocking {
        // The tray icon is built with null. The message must arrive as the second element of the
        // last notification pair recorded by NativeInteropWin32.
        TrayIconNotification(TrayIcon(null))("Installed Tiny Editor 1.0")
        assertEquals("Installed Tiny Editor 1.0", NativeInteropWin32.notifications.last().second)
    }
}
