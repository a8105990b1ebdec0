package com.jetbrains.toolbox

import java.nio.file.Files
import java.nio.file.Path

/** The folder of settings, storage and statistics: system property "toolbox.data", else ~/.toolbox-demo. */
fun dataFolder(): Path = Files.createDirectories(
    System.getProperty("toolbox.data")?.let { Path.of(it) } ?: Path.of(System.getProperty("user.home"), ".toolbox-demo")
)
