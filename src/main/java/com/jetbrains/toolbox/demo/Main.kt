/*
 * Declares one CompositionLocal per manager, each with a default factory that throws, so a
 * Composable that reads a manager without a provider fails with a message that unmask builds at
 * that moment. main builds every manager through createToolboxWindow and hands them to a
 * ToolboxWindow. createToolboxWindow creates the settings, snackbar, application and
 * enterprise-config managers first, because other managers take them as constructor arguments. The
 * window's shown and hidden callbacks share a flag with the operation-finished handler, so
 * messages reach a tray notification only while the window is hidden. After it schedules the
 * startup refresh and shows the window, main parks its thread on a latch.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.SnackbarManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager

import com.jetbrains.toolbox.ModelUpdateReason
import com.jetbrains.toolbox.dataFolder
import compose.ApplicationWindow
import compose.SnackbarManagerImpl
import compose.navigation.Navigator
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.TrayIconNotification
import unnamed.createTrayIcon

import org.xnap.commons.i18n.I18n

/**
 * CompositionLocals through which the managers are provided to the Composable tree.
 * Reading one without a provider fails with an IllegalStateException.
 */

val LocalApplicationWindow: ProvidableCompositionLocal<ApplicationWindow> = compositionLocalOf {
    // The default runs only when no provider supplies a value. The message is built lazily here,
    // and each local passes its own key, one-character mask and seven-value table to unmask.
    error(unmask(72, unmaskShort("", 0x37), intArrayOf(100, 16, 33, 81, 8, 18, 55)))
}

val LocalApplicationManager: ProvidableCompositionLocal<ApplicationManager> = compositionLocalOf {
    error(unmask(119, unmaskShort("", 0xb), intArrayOf(16, 108, 91, 66, 93, 35, 11)))
}

val LocalProjectsManager: ProvidableCompositionLocal<ProjectsManager> = compositionLocalOf {
    error(unmask(62, unmaskShort("", 0x15), intArrayOf(86, 90, 102, 6, 90, 24, 21)))
}

val LocalAccountManager: ProvidableCompositionLocal<AccountManager> = compositionLocalOf {
    error(unmask(124, unmaskShort("", 0x3e), intArrayOf(121, 77, 22, 105, 41, 48, 62)))
}

val LocalOsIntegration: ProvidableCompositionLocal<OSIntegrationManager> = compositionLocalOf {
    error(unmask(117, unmaskShort("", 0x3d), intArrayOf(62, 8, 36, 25, 97, 35, 61)))
}

val LocalSettingsManager: ProvidableCompositionLocal<SettingsManager> = compositionLocalOf {
    error(unmask(66, unmaskShort("", 0x67), intArrayOf(65, 112, 99, 74, 47, 101, 103)))
}

val LocalStorageManager: ProvidableCompositionLocal<StorageManager> = compositionLocalOf {
    error(unmask(96, unmaskShort("", 0x78), intArrayOf(75, 21, 109, 67, 11, 59, 120)))
}

val LocalUpdateManager: ProvidableCompositionLocal<UpdateManager> = compositionLocalOf {
    error(unmask(123, unmaskShort("", 0x37), intArrayOf(76, 87, 27, 99, 87, 126, 55)))
}

var storedIntArray: IntArray? = null

val LocalDiskUsage: ProvidableCompositionLocal<ApplicationDiskUsage> = compositionLocalOf {
    error(unmask(84, unmaskShort("", 0x7f), intArrayOf(32, 39, 99, 88, 25, 122, 127)))
}

val LocalFeedjetManager: ProvidableCompositionLocal<FeedjetManager> = compositionLocalOf {
    error(unmask(9, unmaskShort("", 0x1a), intArrayOf(106, 56, 121, 95, 125, 71, 26)))
}

val LocalThemeManager: ProvidableCompositionLocal<ThemeManager> = compositionLocalOf {
    error(unmask(3, unmaskShort("", 0x17), intArrayOf(123, 31, 89, 30, 77, 40, 23)))
}

// Localization (i18n)
val LocalI18n: ProvidableCompositionLocal<I18n> = compositionLocalOf {
    error(unmask(60, unmaskShort("", 0x25), intArrayOf(20, 54, 78, 87, 27, 117, 37)))
}

val LocalSnackbarManager: ProvidableCompositionLocal<SnackbarManager> = compositionLocalOf {
    error(unmask(42, unmaskShort("", 0x65), intArrayOf(38, 40, 66, 41, 60, 26, 101)))
}

val LocalExternalResourceLoader: ProvidableCompositionLocal<ExternalResourceLoader> = compositionLocalOf {
    error(unmask(7, unmaskShort("", 0x5a), intArrayOf(61, 70, 48, 99, 80, 49, 90)))
}

val LocalStatisticsManager: ProvidableCompositionLocal<StatisticsManager> = compositionLocalOf {
    error(unmask(28, unmaskShort("", 0x32), intArrayOf(71, 13, 21, 68, 3, 126, 50)))
}

val LocalEnterpriseConfigManager: ProvidableCompositionLocal<EnterpriseConfigManager> = compositionLocalOf {
    error(unmask(114, unmaskShort("", 0x15), intArrayOf(115, 124, 108, 31, 45, 53, 21)))
}

val LocalEnterpriseInviteManager: ProvidableCompositionLocal<EnterpriseInvitationManager> = compositionLocalOf {
    error(unmask(78, unmaskShort("", 8), intArrayOf(76, 44, 42, 119, 47, 99, 8)))
}

val LocalServiceManager: ProvidableCompositionLocal<ServiceManager> = compositionLocalOf {
    error(unmask(124, unmaskShort("", 0x26), intArrayOf(92, 109, 63, 115, 114, 103, 38)))
}

// End User Agreement Manager (EULA)
val LocalEndUserAgreementManager: ProvidableCompositionLocal<EndUserAgreementManager> = compositionLocalOf {
    error(unmask(30, unmaskShort("", 0x15), intArrayOf(80, 32, 122, 18, 125, 114, 21)))
}

val LocalOnboardingManager: ProvidableCompositionLocal<OnboardingManager> = compositionLocalOf {
    error(unmask(123, unmaskShort("", 0x62), intArrayOf(13, 41, 26, 28, 72, 28, 98)))
}

/** Starts the program: creates the managers and the window, shows it, and keeps running until quit. */
fun main() {
    // The shown callback sets this flag and the hidden callback clears it. The operation-finished
    // handler below reads it to decide whether to notify through the tray.
    var windowShown = false
    // lateinit lets the shown callback refer to window before the assignment completes. If that
    // callback ran during createToolboxWindow, reading window would throw
    // UninitializedPropertyAccessException.
    lateinit var window: ToolboxWindow
    window = createToolboxWindow(dataFolder(), {
        windowShown = true
        // On every show, projects are refreshed in the window's own scope. The Navigator argument
        // is ignored.
        window.launch { refreshProjects(window) }
    }, { windowShown = false })
    val applicationManager = window.applicationManager
    // Clicking the tray icon shows the window at the given location. createTrayIcon may yield
    // null, and then no tray notifications are ever sent.
    val trayIcon = createTrayIcon { location -> window.show(location) }
    // Notifications run on GlobalScope, so they are not tied to the window's scope. While the
    // window is visible, the message is dropped here.
    applicationManager.onOperationFinished { message ->
        if (!windowShown && trayIcon != null) GlobalScope.launch { TrayIconNotification(trayIcon)(message) }
    }
    // The startup refresh is launched in the application manager's scope before the window is
    // shown, so the two run concurrently.
    applicationManager.launch { applicationManager.scheduleApplicationsListRefresh(ModelUpdateReason.STARTUP) }
    window.show()
    // The latch is local and nothing counts it down, so the main thread waits forever. The process
    // keeps running until something else ends it.
    CountDownLatch(1).await()
}

/** Creates the managers over [dataFolder] and the window that shows them. */
internal fun createToolboxWindow(dataFolder: Path, onWindowShown: (Navigator) -> Unit, onWindowHidden: () -> Unit): ToolboxWindow {
    // This is created first because the theme, application, enterprise-config and service managers
    // all take it.
    val settingsManager = SettingsManager(dataFolder)
    // The same instance goes to ApplicationManager and to the window, so both use one snackbar
    // manager.
    val snackbarManager = SnackbarManagerImpl()
    // This instance is shared by the projects, update, disk-usage and Feedjet managers.
    val applicationManager = ApplicationManager(settingsManager, dataFolder, snackbarManager)
    // It is kept in a local so that the invitation manager receives the same instance the window
    // gets.
    val enterpriseConfigManager = EnterpriseConfigManager(settingsManager)
    return ToolboxWindow(
        onWindowShown = onWindowShown,
        onWindowHidden = onWindowHidden,
        themeManager = ThemeManager(settingsManager),
        applicationManager = applicationManager,
        projectsManager = ProjectsManager(applicationManager),
        accountManager = AccountManager(dataFolder),
        updateManager = UpdateManager(applicationManager),
        diskUsage = ApplicationDiskUsage(applicationManager),
        osIntegrationManager = OSIntegrationManager(),
        snackbarManager = snackbarManager,
        settingsManager = settingsManager,
        storageManager = StorageManager(dataFolder),
        feedjetManager = FeedjetManager(applicationManager),
        endUserAgreementManager = EndUserAgreementManager(dataFolder),
        resourceLoader = ExternalResourceLoader(),
        statisticsManager = StatisticsManager(dataFolder),
        enterpriseConfigManager = enterpriseConfigManager,
        enterpriseInviteManager = EnterpriseInvitationManager(enterpriseConfigManager),
        serviceManager = ServiceManager(settingsManager, dataFolder),
        onboardingManager = OnboardingManager(dataFolder),
    )
}

// Decoding of the masked error messages: a one-character text gets an extra mask first.
private fun unmaskShort(text: String, mask: Int): CharArray {
    // toCharArray returns a new array, so the writes here and in unmask leave the source string
    // untouched.
    val chars = text.toCharArray()
    // Only a single character gets the extra mask. For any other length, including zero, the array
    // is returned as it is.
    if (chars.size == 1) {
        chars[0] = (chars[0].code xor mask).toChar()
    }
    return chars
}

// Each character is masked with the key and one of seven values, chosen by its position.
private fun unmask(key: Int, chars: CharArray, masks: IntArray): String {
    // The array is masked in place. masks needs at least seven entries because positions wrap
    // modulo 7. For example, with key 72 and masks[0] = 100, positions 0, 7 and 14 are XORed with
    // 72 xor 100 = 44.
    for (index in chars.indices) {
        chars[index] = (chars[index].code xor (key xor masks[index % 7])).toChar()
    }
    // intern returns the pooled String for this text, so equal messages share one object.
    return String(chars).intern()
}
