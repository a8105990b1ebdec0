package com.jetbrains.toolbox

import java.nio.file.Files
import java.net.URI
import java.nio.file.Path

/** The folder of settings, storage and statistics: system property "toolbox.data", else ~/.toolbox-demo. */
fun dataFolder(): Path = Files.createDirectories(
    System.getProperty("toolbox.data")?.let { Path.of(it) } ?: Path.of(System.getProperty("user.home"), ".toolbox-demo")
)

/** A location that a setting names, a URL or a file path, as a URI. */
internal fun locationUri(location: String): URI =
    if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]+:").containsMatchIn(location)) URI(location) else Path.of(location).toUri()
