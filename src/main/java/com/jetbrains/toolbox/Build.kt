/*
 * Reads the program's version once from the build.properties resource, when Build is first used.
 */
package com.jetbrains.toolbox

import java.util.Properties

/** The build's version, filled into build.properties by Maven's resource filtering. */
object Build {
    val version: String = Properties().apply {
        // A missing resource is skipped instead of failing, and getProperty then returns its given
        // default.
        Build::class.java.getResourceAsStream("/build.properties")?.use { load(it) }
    }.getProperty("version", "")

    val isSNAPSHOT: Boolean = version.endsWith("-SNAPSHOT")
}
