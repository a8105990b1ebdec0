/*
 * Holds the signed-in account and runs sign-ins as coroutines, at most one per service key. The
 * account name lives in account.txt, is read at construction, and is written by setAccount before
 * being published. Two providers build on login: one stores the answer as the account, the other
 * turns it into a ServiceInstance. Closing the window's subscription cancels every sign-in still
 * running.
 */
package com.jetbrains.toolbox.accounts

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.datamodel.ServiceInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap

data class JetBrainsAccount(val name: String)

/** The signed-in account, kept in the data folder's account.txt, and the sign-ins in progress. */
class AccountManager(dataFolder: Path) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val file = dataFolder.resolve("account.txt")
    /**
     * Maps a service key to its running sign-in, so a new sign-in or cancelLogin can stop the
     * earlier one.
     */
    private val logins = ConcurrentHashMap<String, Job>()
    /**
     * The whole file content is taken as the account name; without the file nobody is signed in.
     */
    private val activeAccount = MutableStateFlow(if (Files.exists(file)) JetBrainsAccount(Files.readString(file)) else null)

    val account: StateFlow<JetBrainsAccount?> = activeAccount
    val jetBrainsAccountProvider = JetBrainsAccountProvider(this)
    internal val spaceProvider = SpaceAccountProvider(this)

    /** Sign-ins that the window started end with it. */
    fun subscribe(scope: DisposableEffectScope): Subscription<JetBrainsAccount?> =
        Subscription { logins.values.forEach { it.cancel() } }

    internal fun setAccount(account: JetBrainsAccount) {
        Files.writeString(file, account.name)
        activeAccount.value = account
    }

    /** Asks [question] through the sign-in, replacing an earlier sign-in of [service]; [onSignedIn] gets the answer. */
    internal fun login(service: String, question: String, onSignedIn: (String) -> Unit): Job {
        // Cancels and forgets the earlier job first, so at most one job per service stays in the
        // map.
        logins.remove(service)?.cancel()
        val job = scope.launch { SignInStandIn.signIn(question)?.let(onSignedIn) }
        logins[service] = job
        // The two-argument remove drops the entry only while it still holds this job, so an old
        // job finishing late never removes the sign-in that replaced it.
        job.invokeOnCompletion { logins.remove(service, job) }
        return job
    }

    internal fun cancelLogin(service: String) {
        logins.remove(service)?.cancel()
    }
}

class JetBrainsAccountProvider internal constructor(private val accountManager: AccountManager) {
    /**
     * Uses the key "account", separate from "space", so both kinds of sign-in can run at the same
     * time.
     */
    fun initiateLogin(): Job =
        accountManager.login("account", "Account e-mail") { accountManager.setAccount(JetBrainsAccount(it)) }
}

/** Sign-in to an organization of a team service; the organization's address becomes a service instance. */
class SpaceAccountProvider internal constructor(private val accountManager: AccountManager) {
    fun initiateLogin(register: Boolean, onSignedIn: (ServiceInstance) -> Unit): Job =
        accountManager.login("space", if (register) "New organization address" else "Organization address") { address ->
            val url = if (address.contains("://")) address else "https://$address"
            // If URI parsing fails or finds no host, the raw answer serves as the domain.
            onSignedIn(ServiceInstance(url, runCatching { URI(url).host }.getOrNull() ?: address))
        }

    fun cancelLogin() = accountManager.cancelLogin("space")
}

/**
 * Gives code outside the module access to the internal provider.
 */
val AccountManager.space: SpaceAccountProvider
    get() = spaceProvider
