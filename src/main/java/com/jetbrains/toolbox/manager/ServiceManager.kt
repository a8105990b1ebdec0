/*
 * Builds Service objects from a catalogue and saves the instances the user connects. The catalogue
 * is read at construction and again, on a background scope, at each subscribe. A reload gives new
 * info to services already known and creates the rest with their saved instances, so the same
 * Service objects and flows live across reloads. addInstance, also reached through connect,
 * updates the map, rewrites services.json and pushes the new list to the service's flow.
 */
package com.jetbrains.toolbox.manager

import androidx.compose.runtime.DisposableEffectScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jetbrains.toolbox.SettingsManager
import com.jetbrains.toolbox.locationUri
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelAdditionalLink
import com.jetbrains.toolbox.datamodel.DataloreServiceConfig
import com.jetbrains.toolbox.datamodel.ServiceInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.tinylog.kotlin.Logger
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

class ProductOverview(
    val htmlDescription: String? = null,
    val htmlDescriptionTranslated: String? = null,
    val additionalLinks: List<ApplicationManagerModelAdditionalLink> = emptyList(),
)

class ServiceInfo(val name: String, val productOverview: ProductOverview)

/** A service of the catalogue; [url] is where a new instance of a service without login is. */
class Service(val id: String, val requiresLogin: Boolean, val url: String, info: ServiceInfo, instances: List<ServiceInstance>) {
    val fusId: String get() = id
    /**
     * The manager writes these flows in place, so a screen that holds a Service sees later info
     * and instance changes.
     */
    internal val mutableInfo = MutableStateFlow(info)
    internal val mutableInstances = MutableStateFlow(instances)
    val info: StateFlow<ServiceInfo> = mutableInfo
    val serviceInstances: StateFlow<List<ServiceInstance>> = mutableInstances
}

/**
 * The services of the catalogue that the setting `internal.servicesUrl` names (a path or a URL; relative
 * service URLs are resolved against it) and their connected instances, kept in the data folder's services.json.
 */
class ServiceManager(private val settingsManager: SettingsManager, dataFolder: Path) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val instancesFile = dataFolder.resolve("services.json")
    /**
     * Keyed by service id and read only once, at construction; a malformed file makes the
     * constructor throw.
     */
    private val instances: MutableMap<String, List<ServiceInstance>> =
        if (Files.exists(instancesFile)) gson.fromJson(Files.readString(instancesFile), instancesType) else mutableMapOf()
    private val mutableServices = MutableStateFlow<List<Service>>(emptyList())

    val services: StateFlow<List<Service>> = mutableServices

    /**
     * This block must stay after the fields above: load reads instances and mutableServices, and
     * these are not yet set while earlier initializers run.
     */
    init {
        load()
    }

    fun getService(id: String): Service? = services.value.find { it.id == id }

    /** Reads the catalogue again while a window shows the services. */
    fun subscribe(scope: DisposableEffectScope): Subscription<List<Service>> {
        // Each subscribe starts its own load; releasing the subscription cancels that job if it is
        // still running.
        val job = this.scope.launch { load() }
        return Subscription { job.cancel() }
    }

    /** Adds the service's instance and opens it. */
    suspend fun connect(serviceId: String, config: DataloreServiceConfig) {
        val service = getService(serviceId) ?: return
        // The instance name is the URL's host or, for a URL without a host, the last path segment;
        // for example, file:/data/svc gives svc.
        addInstance(serviceId, ServiceInstance(service.url, URI(service.url).run { host ?: path.substringAfterLast('/') }))
        config.osIntegrationManager.openUrl(service.url)
    }

    internal fun addInstance(serviceId: String, instance: ServiceInstance) {
        // One lock covers the check, the map update and the file write, so concurrent adds neither
        // lose entries nor interleave writes. An equal instance already in the list returns early
        // and writes nothing.
        synchronized(instances) {
            val list = instances[serviceId].orEmpty()
            if (instance in list) return
            instances[serviceId] = list + instance
            Files.writeString(instancesFile, gson.toJson(instances))
            getService(serviceId)?.mutableInstances?.value = list + instance
        }
    }

    private fun load() {
        val location = settingsManager.settings.value.internal.servicesUrl
        if (location.isEmpty()) return
        try {
            val base = locationUri(location)
            val catalogue = base.toURL().openStream().reader().use { gson.fromJson(it, Catalogue::class.java) }
            mutableServices.value = catalogue.services.map { entry ->
                val overview = entry.overview ?: ProductOverview()
                val links = overview.additionalLinks.map { it.copy(url = base.resolve(it.url).toString()) }
                val info = ServiceInfo(entry.name, ProductOverview(overview.htmlDescription, overview.htmlDescriptionTranslated, links))
                // A known id keeps its object, url, requiresLogin and instances and takes only the
                // new info; ids no longer in the catalogue drop out of the list.
                getService(entry.id)?.also { it.mutableInfo.value = info }
                    ?: Service(entry.id, entry.requiresLogin, base.resolve(entry.url).toString(), info, instances[entry.id].orEmpty())
            }
        } catch (e: Exception) {
            // On any failure, the services published before stay in place.
            Logger.warn(e) { "Cannot read the services catalogue $location" }
        }
    }

    private class Catalogue(val services: List<CatalogueEntry> = emptyList())

    private class CatalogueEntry(
        val id: String = "",
        val name: String = "",
        val requiresLogin: Boolean = false,
        val url: String = "",
        val overview: ProductOverview? = null,
    )

    private companion object {
        val instancesType = object : TypeToken<MutableMap<String, List<ServiceInstance>>>() {}.type
    }
}
