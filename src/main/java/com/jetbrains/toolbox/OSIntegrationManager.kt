/*
 * Hands URLs and file paths to the desktop to open, through an injectable function that lets tests
 * capture the URIs instead. openPath turns a path into a file URI on the IO dispatcher. The
 * default opener then runs on its own daemon thread, tries java.awt.Desktop and falls back to
 * xdg-open, and only logs failures. Nothing is held per window, so subscribe returns a
 * subscription that does nothing when closed.
 */
package com.jetbrains.toolbox

import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger
import java.awt.Desktop
import java.net.URI
import java.nio.file.Path
import kotlin.concurrent.thread

/** Opens URLs and folders with the programs the system has for them; [open] gets a URI. */
class OSIntegrationManager(private val open: (String) -> Unit = ::openWithSystem) {
    fun openUrl(url: String) = open(url)

    /**
     * toUri makes a relative path absolute against the working directory before it is handed on.
     */
    suspend fun openPath(path: String) = withContext(Dispatchers.IO) { open(Path.of(path).toUri().toString()) }

    /** The window keeps nothing of the system integration; closing the subscription releases nothing. */
    fun subscribe(scope: DisposableEffectScope): Subscription<String> = Subscription { }
}

/** java.awt.Desktop where it can browse, else xdg-open; off the calling thread, since either may block. */
private fun openWithSystem(uri: String) {
    // A daemon thread never keeps the process alive at exit, and a hanging opener does not block
    // the caller.
    thread(isDaemon = true) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI(uri))
            } else {
                // inheritIO sends xdg-open's output to this process's streams; the started process
                // is not waited for.
                ProcessBuilder("xdg-open", uri).inheritIO().start()
            }
        } catch (e: Exception) {
            Logger.warn(e) { "Cannot open $uri" }
        }
    }
}
