/*
 * Keeps one Compose desktop window that is built on the first show, reused while hidden, and
 * disposed after a configurable delay. show hops to the Swing thread and either calls create or
 * re-shows the existing window, cancelling any pending dispose. hideWindow hides the window at
 * once and schedules a job that disposes it and clears the shared per-window fields (myWindow,
 * composeApplicationWindow, focusListener, closeWindowJob), so the next show builds a fresh
 * window. Saveable UI state is copied into savedState when focus is lost and handed to each new
 * window's registry, so rememberSaveable values outlive a disposed window. The composed content
 * sets up the navigator, signal subscriptions, shortcuts and composition locals before rendering
 * the current screen.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.jetbrains.toolbox.ApplicationDiskUsage
import com.jetbrains.toolbox.ApplicationManager
import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.EndUserAgreementManager
import com.jetbrains.toolbox.ExternalResourceLoader
import com.jetbrains.toolbox.FeedjetManager
import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.Point
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.ThemeManager
import com.jetbrains.toolbox.UpdateManager
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.enterprise.EnterpriseConfigManager
import com.jetbrains.toolbox.enterprise.EnterpriseInvitationManager
import com.jetbrains.toolbox.fus.Fus
import com.jetbrains.toolbox.interop.NativeInteropMacOs
import com.jetbrains.toolbox.manager.OnboardingManager
import com.jetbrains.toolbox.manager.ProjectsManager
import com.jetbrains.toolbox.manager.ServiceManager
import com.jetbrains.toolbox.manager.StatisticsManager
import com.jetbrains.toolbox.manager.StorageManager
import com.jetbrains.toolbox.platform.setupWindowPlatformSpecific
import compose.ApplicationWindow
import compose.Shortcut
import compose.SnackbarManagerImpl
import compose.navigation.Hotkey
import compose.navigation.Navigator
import compose.navigation.checkForUpdates
import compose.navigation.navigateBack
import compose.navigation.navigateToKitchenSink
import compose.navigation.navigateToSettings
import compose.navigation.quitApp
import java.awt.Color
import java.awt.Dimension
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.awt.Insets
import java.awt.MouseInfo
import java.awt.Rectangle
import java.awt.Toolkit
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.awt.image.BufferedImage
import java.util.Locale
import javax.imageio.ImageIO
import javax.swing.JFrame
import javax.swing.SwingUtilities
import javax.swing.WindowConstants
import jewel.JewelTheme
import jewel.darkTheme
import jewel.lightTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import navigation.LocalNavigator
import navigation.NavigatorImpl
import navigation.Screen
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18nFactory
import unnamed.DisposableSignalSubscription
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min

/**
 * Coroutine scope owning the window lifecycle; onWindowShown receives the navigator each time the
 * window is shown, and onWindowHidden runs right after the window is hidden.
 */
class ToolboxWindow(
    private val onWindowShown: (Navigator) -> Unit,
    private val onWindowHidden: () -> Unit,
    private val themeManager: ThemeManager,
    internal val applicationManager: ApplicationManager,
    internal val projectsManager: ProjectsManager,
    private val accountManager: AccountManager,
    private val updateManager: UpdateManager,
    private val diskUsage: ApplicationDiskUsage,
    private val osIntegrationManager: OSIntegrationManager,
    private val snackbarManager: SnackbarManagerImpl,
    private val settingsManager: SettingsManager,
    internal val storageManager: StorageManager,
    internal val feedjetManager: FeedjetManager,
    private val endUserAgreementManager: EndUserAgreementManager,
    private val resourceLoader: ExternalResourceLoader,
    internal val statisticsManager: StatisticsManager,
    private val enterpriseConfigManager: EnterpriseConfigManager,
    internal val enterpriseInviteManager: EnterpriseInvitationManager,
    internal val serviceManager: ServiceManager,
    private val onboardingManager: OnboardingManager,
) : CoroutineScope {

    /**
     * Values from SaveableStateRegistry.performSave, filled in the focus-lost callback and used as
     * restored values when create builds a new registry, so state survives disposing and
     * recreating the window.
     */
    private val savedState = mutableMapOf<String, List<Any?>>()

    /**
     * Point.zero means no known location; only a non-zero location passed to show overwrites it,
     * and it drives placement in create and on re-show.
     */
    private var lastKnownLocation = Point.zero
    /**
     * Millisecond timestamp read by the Windows debounce in show; written by show and by the
     * focus-lost callback.
     */
    private var lastShowStateChange = 0L
    private var focusListener: ToolboxWindowFocusListener? = null
    /**
     * Pending delayed dispose started by hideWindow; show cancels it to reuse the hidden window.
     */
    private var closeWindowJob: Job? = null
    private var composeApplicationWindow: ComposeApplicationWindow? = null
    private var myWindow: ComposeWindow? = null
    /**
     * Assigned during composition of ToolboxWindowContent, so reading it before the first
     * composition throws UninitializedPropertyAccessException.
     */
    lateinit var navigator: NavigatorImpl

    /**
     * Loaded once per instance; any failure while reading the resource is logged and the window
     * gets no icon.
     */
    private val icon: BufferedImage? = try {
        Thread.currentThread().contextClassLoader.getResourceAsStream(STRINGS[6]).use { ImageIO.read(it) }
    } catch (err: Throwable) {
        Logger.error(err)
        null
    }

    /**
     * Zero-size frame kept far off-screen and invisible; create makes it only once and never shows
     * it.
     */
    private var dummyComponent: JFrame? = null

    /**
     * A new SupervisorJob is built on every read, so coroutines launched from this scope do not
     * share one parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.IO

    /**
     * Builds and shows a new ComposeWindow; show calls it on the Swing thread only when no window
     * exists.
     */
    fun create(initialScreen: Screen = Screen.Main) {
        if (dummyComponent == null) {
            val dummyFrame = JFrame()
            dummyFrame.defaultCloseOperation = WindowConstants.HIDE_ON_CLOSE
            dummyFrame.size = Dimension(0, 0)
            dummyFrame.location = java.awt.Point(-1_000_000, -1_000_000)
            dummyFrame.isVisible = false
            dummyComponent = dummyFrame
        }

        // Placement comes from lastKnownLocation, or from the mouse's screen when that is still
        // Point.zero.
        val (size, offset) = fitWindowIntoScreen(lastKnownLocation)
        val ui = settingsManager.settings.value.ui

        val window = ComposeWindow()
        window.title = STRINGS[33]
        window.iconImage = icon
        window.isResizable = false
        // Undecorated only on non-Mac systems outside window mode.
        window.isUndecorated = !OS.isMac && !ui.windowMode
        window.setSize(size.width, size.height)
        window.location = java.awt.Point(offset.x, offset.y)
        window.defaultCloseOperation = WindowConstants.HIDE_ON_CLOSE

        val background = if (themeManager.isDarkTheme) darkTheme.background else lightTheme.background

        // Copies every channel including alpha, so the window background matches the theme
        // background before any content is drawn.
        window.background = Color(
            background.red,
            background.green,
            background.blue,
            background.alpha
        )

        // Restores from savedState; CanBeSaved decides which values the registry accepts.
        val saveableStateRegistry = SaveableStateRegistry(savedState, CanBeSaved)

        // The second callback hides the window, stamps lastShowStateChange, and then merges the
        // registry's current values into savedState for the next window.
        focusListener = ToolboxWindowFocusListener(
            ui.windowMode,
            { onWindowShown(navigator) },
            { hiddenWindow ->
                hideWindow(hiddenWindow)
                // Stamping here means an unforced show on Windows within 250 ms of this focus loss
                // is ignored by show.
                lastShowStateChange = System.currentTimeMillis()
                savedState.putAll(saveableStateRegistry.performSave())
            }
        )
        window.addWindowFocusListener(focusListener)
        // A close request goes through hideWindow, so it gets the same delayed dispose and
        // onWindowHidden call as any other hide.
        window.addWindowListener(object : WindowAdapter() {
            override fun windowClosing(e: WindowEvent?) {
                hideWindow(window)
            }
        })
        window.isAutoRequestFocus = true
        // Preferred size matches the computed size so pack() does not resize the window to its
        // content.
        window.preferredSize = Dimension(size.width, size.height)
        window.pack()
        if (OS.isMac) {
            // On macOS this platform setup runs before content is set and again after the window
            // becomes visible.
            setupWindowPlatformSpecific(window, ui.windowMode)
        }

        // The wrapper owns the shortcut list and the focus listener used by the key handlers and
        // preventWindowFocusLoss.
        val appWindow = ComposeApplicationWindow(window, focusListener)

        window.setContent(
            onPreviewKeyEvent = PreviewKeyEventHandler(appWindow),
            onKeyEvent = KeyEventHandler(appWindow),
            content = {
                ToolboxWindowContent(saveableStateRegistry, initialScreen, appWindow)
            }
        )

        // Stored so the dispose job in hideWindow can release the wrapper's shortcuts and window
        // reference.
        composeApplicationWindow = appWindow

        window.isVisible = true
        // Location and size are applied again after the window becomes visible.
        window.location = java.awt.Point(offset.x, offset.y)
        window.setSize(size.width, size.height)
        window.toFront()

        setupWindowPlatformSpecific(window, ui.windowMode)

        Logger.info("${STRINGS[17]}${window.renderApi}")
        myWindow = window
    }

    /**
     * Root composable: chooses the start screen, creates the navigator, subscribes managers for
     * the composition's lifetime, and provides every manager as a composition local to the themed
     * scaffold.
     */
    @Composable
    fun ToolboxWindowContent(
        saveableStateRegistry: SaveableStateRegistry,
        initialScreen: Screen,
        composeApplicationWindow: ComposeApplicationWindow,
    ) {
        CompositionLocalProvider(LocalSaveableStateRegistry provides saveableStateRegistry) {
            // Onboarding comes first, then the agreement, then the requested screen; for example,
            // onboarding done but agreement not accepted gives Screen.EndUserAgreement whatever
            // initialScreen is.
            val startTarget = when {
                !onboardingManager.technicalOnboardingFinished.value -> Screen.Onboarding
                !endUserAgreementManager.accepted -> Screen.EndUserAgreement
                else -> initialScreen
            }
            // rememberSaveable keeps one NavigatorImpl across recompositions, so startTarget is
            // only read when it is first built; the field is reassigned on each composition.
            navigator =
                rememberSaveable {
                    NavigatorImpl(
                        this@ToolboxWindow,
                        startTarget,
                        saveableStateRegistry
                    )
                }

            // Keyed on startTarget, so the effect restarts when the chosen start screen changes.
            LaunchedEffect(startTarget) {
                StartScreenEffect(startTarget, this@ToolboxWindow)(this)
            }

            val applicationState by applicationManager.state.collectAsState()
            val settings by settingsManager.settings.collectAsState()
            // remember(settings) rebuilds the lambda whenever settings change, giving an I18n for
            // the current UI language tag.
            val uii18n by derivedStateOf(remember(settings) {
                {
                    I18nFactory.getI18n(ToolboxWindow::class.java, Locale.forLanguageTag(settings.ui.language))
                }
            })

            DisposableSignalSubscription { accountManager.subscribe(this) }
            DisposableSignalSubscription { enterpriseConfigManager.subscribe(this) }
            DisposableSignalSubscription { enterpriseInviteManager.subscribe(this) }
            DisposableSignalSubscription { osIntegrationManager.subscribe(this) }
            DisposableSignalSubscription { serviceManager.subscribe(this) }

            val updateStatus by updateManager.status.collectAsState()

            // Keyed on the window wrapper, so recomposition does not register the shortcuts twice.
            remember(composeApplicationWindow) { addApplicationShortcuts(composeApplicationWindow, navigator, applicationManager, settingsManager) }

            // The snackbar host state is remembered through the saveable registry, and connect is
            // called on every recomposition with it.
            val scaffoldState = rememberScaffoldState(
                snackbarHostState = rememberSaveable { SnackbarHostState() }
            )
            snackbarManager.connect(scaffoldState.snackbarHostState)

            DisposableSignalSubscription { feedjetManager.subscribe(this) }
            DisposableSignalSubscription { LicenseAgreementSubscription(this@ToolboxWindow)(this) }
            DisposableSignalSubscription { ProposeInstallSubscription(this@ToolboxWindow)(this) }
            DisposableSignalSubscription { ProposeEnterpriseConfigSubscription(this@ToolboxWindow)(this) }

            // Screens below reach the navigator, window, translations and every manager through
            // these locals.
            CompositionLocalProvider(
                LocalNavigator provides navigator,
                LocalApplicationWindow provides composeApplicationWindow,
                LocalI18n provides uii18n,
                LocalApplicationManager provides applicationManager,
                LocalProjectsManager provides projectsManager,
                LocalAccountManager provides accountManager,
                LocalOsIntegration provides osIntegrationManager,
                LocalSettingsManager provides settingsManager,
                LocalStorageManager provides storageManager,
                LocalUpdateManager provides updateManager,
                LocalDiskUsage provides diskUsage,
                LocalFeedjetManager provides feedjetManager,
                LocalThemeManager provides themeManager,
                LocalSnackbarManager provides snackbarManager,
                LocalExternalResourceLoader provides resourceLoader,
                LocalStatisticsManager provides statisticsManager,
                LocalEnterpriseConfigManager provides enterpriseConfigManager,
                LocalEnterpriseInviteManager provides enterpriseInviteManager,
                LocalServiceManager provides serviceManager,
                LocalEndUserAgreementManager provides endUserAgreementManager,
                LocalOnboardingManager provides onboardingManager,
            ) {
            JewelTheme(themeManager.isDarkTheme) {
                Scaffold(scaffoldState = scaffoldState) {
                    // TabSelectedHandler is remembered once, so the same handler instance reaches
                    // CurrentScreen across recompositions.
                    navigator.CurrentScreen(composeApplicationWindow, uii18n, applicationState, updateStatus, remember { TabSelectedHandler(this@ToolboxWindow) })
                }
            }
            }
        }
    }

    /**
     * Adapts a ComposeWindow to ApplicationWindow, dispatching hotkeys from a registration list
     * and holding the window only until it is closed.
     */
    class ComposeApplicationWindow(
        appWindow: ComposeWindow,
        private val focusListener: ToolboxWindowFocusListener?
    ) : ApplicationWindow {

        /**
         * Nulled by dispose; afterwards window returns null and handle throws because of the
         * non-null assertion.
         */
        private var _appWindow: ComposeWindow? = appWindow

        init {
            // windowClosed fires after the AWT window is disposed, which releases the shortcuts
            // and the window reference.
            appWindow.addWindowListener(object : WindowAdapter() {
                override fun windowClosed(e: WindowEvent) {
                    dispose()
                }
            })
        }

        override val window: Frame?
            get() = _appWindow
        override val handle: Long
            get() = _appWindow!!.windowHandle

        /**
         * Searched in insertion order, so when two shortcuts match the same key the first one
         * registered wins.
         */
        private val shortcuts = mutableListOf<Shortcut>()

        /**
         * Per-event-type fallbacks used only by onKeyEvent when no non-preview shortcut matches.
         */
        override val defaultKeyAction = mutableMapOf<KeyEventType, (KeyEvent) -> Boolean>()

        fun dispose() {
            shortcuts.clear()
            _appWindow = null
        }

        /**
         * Only KeyDown events are checked, and only against preview shortcuts; returning true
         * consumes the event before the content sees it.
         */
        fun onPreviewKeyEvent(key: KeyEvent): Boolean {
            if (key.type == KeyEventType.KeyDown) {
                val shortcut = shortcuts.find { it.hotkey.matches(key) && it.isOnPreviewEvent }
                if (shortcut != null) {
                    shortcut.action.invoke()
                    return true
                }
                return false
            }
            return false
        }

        /**
         * KeyDown tries non-preview shortcuts first and falls back to defaultKeyAction; other
         * event types such as KeyUp go straight to the fallback, and with no fallback the result
         * is false.
         */
        fun onKeyEvent(key: KeyEvent): Boolean {
            if (key.type == KeyEventType.KeyDown) {
                val shortcut = shortcuts.find { it.hotkey.matches(key) && !it.isOnPreviewEvent }
                if (shortcut != null) {
                    shortcut.action.invoke()
                    return true
                }
                return defaultKeyAction[key.type]?.invoke(key) ?: false
            }
            return defaultKeyAction[key.type]?.invoke(key) ?: false
        }

        /**
         * Turns the focus listener off while action runs, then turns it back on in a later Swing
         * task, after 200 ms on Windows, so focus changes caused by the action are not handled by
         * it.
         */
        override fun preventWindowFocusLoss(action: () -> Unit) {
            val focusListener = this.focusListener

            if (focusListener != null) {
                focusListener.enabled = false
                action.invoke()
                GlobalScope.launch(Dispatchers.Swing) {
                    if (OS.isWindows) {
                        delay(200L)
                    }
                    focusListener.enabled = true
                }
            } else {
                action.invoke()
            }
        }

        /**
         * The returned Shortcut is the handle removeShortcut expects.
         */
        override fun addShortcut(hotkey: Hotkey, onPreviewEvent: Boolean, action: () -> Unit): Shortcut {
            val shortcut = Shortcut(hotkey, onPreviewEvent, action)
            shortcuts.add(shortcut)
            return shortcut
        }

        override fun removeShortcut(shortcut: Shortcut) {
            shortcuts.remove(shortcut)
        }
    }

    /**
     * Null when there is no pointer info or any exception is thrown.
     */
    private fun getMouseLocation(): Point? {
        return try {
            val pointerInfo = MouseInfo.getPointerInfo()
            pointerInfo?.location?.let { Point(it.x, it.y) }
        } catch (error: Throwable) {
            null
        }
    }

    /**
     * Returns a fixed width of 440 and a height of 80% of the screen capped at 700, for example
     * 1080 gives 700 and 768 gives 614, plus an offset that keeps the window inside the usable
     * screen area.
     */
    private fun fitWindowIntoScreen(location: Point): Pair<IntSize, IntOffset> {
        // With no known location the mouse only selects which display to use; the position then
        // comes from that display's corner.
        val mouse = if (location == Point.zero) getMouseLocation() ?: Point.zero else location

        val (rectangle, insets) = getDisplaySize(mouse)
        // If no display was found, the height falls back to 700.
        val size = IntSize(440, if (rectangle == null) 700 else min((0.8 * rectangle.height).toInt(), 700))

        /**
         * Without a known location the window starts at the screen's bottom-right corner on Windows
         * and at its top-right corner elsewhere.
         */
        var windowLocation = if (location == Point.zero && rectangle != null) {
            if (OS.isWindows) Point(rectangle.x + rectangle.width, rectangle.y + rectangle.height)
            else Point(rectangle.x + rectangle.width, rectangle.y)
        } else {
            location
        }

        /**
         *  Computing the window placement to ensure that the window is fully visible on a screen.
         */
        val offset = rectangle?.let {
            // Clamping example: a 1920-wide screen at x 0 with no right inset allows x up to 1920
            // - 440 = 1480; on Windows a 1080-high screen with a 40 px bottom inset and height 700
            // gives y = 1080 - 40 - 700 = 340.
            IntOffset(
                x = windowLocation.x.coerceIn(
                    it.x + insets.left,
                    it.x + rectangle.width - insets.right - size.width
                ),
                y = windowLocation.y.coerceIn(
                    it.y + insets.top,
                    it.y + rectangle.height - insets.bottom - size.height
                ),
            )
        } ?: IntOffset(x = location.x, y = location.y)

        Logger.info("${STRINGS[42]}$size${STRINGS[46]}$location${STRINGS[2]}$offset")
        return Pair(size, offset)
    }

    /**
     * Forced show at no specific location, so an already visible window is re-shown instead of
     * toggled off.
     */
    fun show(
        initialScreen: Screen = Screen.Main
    ) = show(Point.zero, initialScreen, true)


    /**
     * Hides and disposes on the Swing thread straight away, without the reuse delay or the
     * onWindowHidden callback of hideWindow.
     */
    fun hideAndDispose() {
        myWindow?.let {
            SwingUtilities.invokeLater {
                myWindow?.isVisible = false
                myWindow?.dispose()
            }
        }
    }

    fun show(
        location: Point = Point.zero,
        initialScreen: Screen = Screen.Main,
        force: Boolean = false,
    ) {
        val now = System.currentTimeMillis()
        // On Windows, unforced show requests arriving too soon after the last state change are ignored.
        val timeSinceLastShowStateChange = now - lastShowStateChange
        // For example, a request 120 ms after the last change is logged and dropped.
        if (OS.isWindows && timeSinceLastShowStateChange < 250 && !force) {
            Logger.info("${STRINGS[14]}$timeSinceLastShowStateChange${STRINGS[10]}")
            return
        }

        lastShowStateChange = now
        // A zero location keeps the previous lastKnownLocation.
        if (location != Point.zero) {
            lastKnownLocation = location
        }

        // All window creation and changes run on the Swing event thread.
        SwingUtilities.invokeLater {
            val w = myWindow
            if (w == null) {
                if (OS.isMac) NativeInteropMacOs.allowActivation()
                create(initialScreen)
                val uiSettings = settingsManager.settings.value.ui
                if (!uiSettings.windowMode)
                    // After a fresh create, onWindowShown is called here only outside window mode.
                    onWindowShown(this.navigator)
            } else {
                Logger.debug(STRINGS[44])
                // Cancelling the pending dispose keeps the hidden window alive for reuse.
                closeWindowJob?.cancel(null)
                closeWindowJob = null
                // An unforced show on a visible window hides it, so repeated unforced calls toggle
                // the window.
                if (force || !w.isVisible) {
                    if (lastKnownLocation != Point.zero) {
                        // Recalculate the window bounds for the last known location
                        val (size, offset) = fitWindowIntoScreen(lastKnownLocation)
                        w.setLocation(offset.x, offset.y)
                        w.setSize(size.width, size.height)
                    }
                    w.isVisible = true
                    w.toFront()

                    setupWindowPlatformSpecific(w, settingsManager.settings.value.ui.windowMode)
                    if (OS.isMac) NativeInteropMacOs.allowActivation()
                    onWindowShown(this.navigator)
                } else {
                    hideWindow(w)
                }
            }
        }
    }



    /**
     * Hides immediately, calls onWindowHidden and starts a GC pass, then leaves disposal to a job;
     * an already hidden window returns early, so a second call does not schedule another dispose.
     */
    private fun hideWindow(window: ComposeWindow) {
        Logger.info(STRINGS[20])
        if (!window.isVisible) {
            return
        }

        closeWindowJob?.cancel(null)
        // In window mode disposal happens without delay; otherwise it waits
        // reuseWindowTimeoutMillis, with negative values treated as 0, and show can cancel it in
        // that time.
        closeWindowJob = launch(Dispatchers.Swing) {
            if (!settingsManager.settings.value.ui.windowMode) {
                // Keep the hidden window for reuse before disposing it
                delay(max(settingsManager.settings.value.internal.reuseWindowTimeoutMillis, 0L))
            }
            Logger.debug(HIDE_STRINGS[1])
            try {
                window.isVisible = false
                window.dispose()
            } catch (err: Throwable) {
                Logger.error(err, HIDE_STRINGS[0])
            }
            // The listener is detached and cleared; runCatching ignores any failure while removing
            // it.
            if (focusListener != null) {
                runCatching {
                    window.removeWindowFocusListener(focusListener)
                }
                focusListener = null
            }
            // Clearing these fields makes the next show go through create.
            composeApplicationWindow?.dispose()
            composeApplicationWindow = null
            myWindow = null
            closeWindowJob = null
            launch(Dispatchers.IO) {
                collectGarbageAfterDispose()
            }
        }
        window.isVisible = false
        onWindowHidden()
        launch(Dispatchers.IO) {
            collectGarbageAfterHide()
        }
    }

    /**
     * Registers the app-wide hotkeys: back hides the window when there is no screen to return to,
     * the kitchen sink hotkey is added only in snapshot builds or when the internal setting allows
     * it, and update checks and quitting run as coroutines in this scope.
     */
    private fun addApplicationShortcuts(
        window: ComposeApplicationWindow,
        navigator: Navigator,
        applicationManager: ApplicationManager,
        settingsManager: SettingsManager,
    ) {
        window.addShortcut(navigateBack, false) {
            if (!navigator.back()) {
                (window.window as? ComposeWindow)?.let { hideWindow(it) }
            }
        }
        window.addShortcut(navigateToSettings) {
            statisticsManager.logger.logVararg(Fus.Counters.UI.selfSettings, SettingsHotkeyLogConfig)
            navigator.navigate(Screen.Settings())
        }
        if (Build.isSNAPSHOT || settingsManager.settings.value.internal.allowKitchenSink) {
            window.addShortcut(navigateToKitchenSink) {
                navigator.navigate(Screen.KitchenSink)
            }
        }
        window.addShortcut(checkForUpdates) {
            launch {
                applicationManager.checkForUpdates()
            }
        }
        window.addShortcut(quitApp) {
            launch {
                exitGracefullyAction(this@ToolboxWindow)
            }
        }
    }

    /**
     * Picks the display whose bounds contain location, or else the first display, and returns its
     * bounds with the toolkit's screen insets.
     */
    private fun getDisplaySize(location: Point): Pair<Rectangle?, Insets> {
        return try {
            val ge = GraphicsEnvironment.getLocalGraphicsEnvironment()
            val devices = ge.screenDevices.map { it.defaultConfiguration }
            Logger.info("${STRINGS[45]}${devices.joinToString(transform = ConfigurationBounds)}")
            val configuration = devices
                .find { it.bounds.contains(location.x, location.y) } ?: devices.first()
            val rectangle = configuration?.bounds

            // Missing configuration gives zero insets.
            val insets = configuration?.let { Toolkit.getDefaultToolkit().getScreenInsets(configuration) }
                ?: Insets(0, 0, 0, 0)
            Logger.info("${STRINGS[38]}$rectangle${STRINGS[43]}$insets${STRINGS[11]}$location")
            rectangle to insets
        } catch (err: Throwable) {
            Logger.warn("${STRINGS[19]}${err.message}")
            null to Insets(0, 0, 0, 0)
        }
    }

    companion object {
        // Per-position XOR masks of the encoded string tables
        private val MAIN_MASKS = intArrayOf(4, 76, 84, 82, 81, 42, 22)
        private val HIDE_MASKS = intArrayOf(15, 120, 46, 64, 100, 11, 9)

        /**
         * Two calls fill the 48-entry table in sequence; the second starts at the index the first
         * returns.
         */
        private val STRINGS: Array<String> = Array(48) { "" }.also { table ->
            val next = decodeChunks("", 14, 79, 0x16, MAIN_MASKS, table, 0)
            decodeChunks("", 4, 99, 0x16, MAIN_MASKS, table, next)
        }

        private val HIDE_STRINGS: Array<String> = Array(3) { "" }.also { table ->
            decodeChunks("", 29, 23, 9, HIDE_MASKS, table, 0)
        }

        /**
         * Decodes the length-prefixed chunks of [data] into [table] starting at [start]
         * and returns the next free index.
         */
        private fun decodeChunks(
            data: String,
            firstLength: Int,
            key: Int,
            singleCharMask: Int,
            masks: IntArray,
            table: Array<String>,
            start: Int,
        ): Int {
            if (data.isEmpty()) return start
            var index = start
            var length = firstLength
            var position = 0
            while (true) {
                table[index++] = decode(key, scramble(data.substring(position, position + length), singleCharMask), masks)
                position += length
                if (position >= data.length) return index
                length = data[position].code
                position++
            }
        }

        /**
         * Only chunks shorter than two chars are changed, their one char XORed with
         * singleCharMask; longer chunks pass through unchanged.
         */
        private fun scramble(text: String, singleCharMask: Int): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor singleCharMask).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray, masks: IntArray): String {
            for (i in chars.indices) {
                // Each char is XORed with key XOR masks[i % 7], so the seven masks repeat, for
                // example index 8 uses masks[1].
                chars[i] = (chars[i].code xor (key xor masks[i % 7])).toChar()
            }
            // Interned, so equal entries share one String instance.
            return String(chars).intern()
        }
    }
}
