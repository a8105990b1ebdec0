/*
 * Each message launches a coroutine on the Swing dispatcher; it waits for the first non-null host
 * and then shows the message there. Until connect is called, messages wait as pending coroutines.
 */
package compose

import androidx.compose.material.SnackbarHostState
import com.jetbrains.toolbox.manager.SnackbarManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing

/** Shows messages on the window's snackbar host; messages sent before a host is connected wait for it. */
class SnackbarManagerImpl : SnackbarManager {
    private val host = MutableStateFlow<SnackbarHostState?>(null)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Swing)

    fun connect(host: SnackbarHostState) {
        // A later connect redirects only messages that have not yet picked up a host.
        this.host.value = host
    }

    override fun showMessage(text: String) {
        scope.launch { host.filterNotNull().first().showSnackbar(text) }
    }
}
