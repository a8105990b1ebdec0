/*
 * Records acceptance of the end-user agreement as a flag file whose presence sets accepted,
 * checked once at construction.
 */
package com.jetbrains.toolbox

import java.nio.file.Files
import java.nio.file.Path

/** The end-user agreement counts as accepted once its flag file exists in the data folder. */
class EndUserAgreementManager(dataFolder: Path) {
    private val flag = dataFolder.resolve("eula-accepted")

    var accepted: Boolean = Files.exists(flag)
        private set

    fun accept() {
        // Only the file's existence matters, so no content is written.
        Files.write(flag, ByteArray(0))
        accepted = true
    }
}
