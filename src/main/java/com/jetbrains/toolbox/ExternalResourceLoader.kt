/*
 * Reads a resource's bytes whole: through the file system when the location has no URI scheme,
 * otherwise through URL.
 */
package com.jetbrains.toolbox

import java.io.File
import java.net.URI

/** Loads resources that pages refer to: file paths or URLs (file:, http: on this machine or elsewhere). */
class ExternalResourceLoader {
    fun load(location: String): ByteArray {
        val uri = URI(location)
        // A relative path such as "img/a.png" has no scheme and is read relative to the working
        // directory.
        return if (uri.scheme == null) File(location).readBytes() else uri.toURL().readBytes()
    }
}
