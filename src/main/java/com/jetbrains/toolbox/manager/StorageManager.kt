/*
 * Exposes the stored program state as a mutable flow bound to storage.json in the data folder,
 * with a fresh Storage as the supplied default.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.PersistedStateFlow
import com.jetbrains.toolbox.Storage
import kotlinx.coroutines.flow.MutableStateFlow
import java.nio.file.Path

class StorageManager(dataFolder: Path) {
    val storage: MutableStateFlow<Storage> =
        PersistedStateFlow(dataFolder.resolve("storage.json"), Storage::class.java) { Storage() }
}
