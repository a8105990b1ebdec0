package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.OSIntegrationManager

/** A connected instance of a service: where it is, and the domain that keys its settings. */
data class ServiceInstance(val instanceUrl: String, val domain: String)

/** How a service without login is connected: its instance opens through [osIntegrationManager]. */
class DataloreServiceConfig(val osIntegrationManager: OSIntegrationManager)
