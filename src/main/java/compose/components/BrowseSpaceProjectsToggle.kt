/*
 * Handles a toggle that takes whether projects are currently shown. When they are, it opens the
 * service instance's URL with a fixed suffix in the system. Otherwise it marks the instance's
 * domain in the stored project-list flags and passes the domain to the browse callback. The suffix
 * is built once in the companion object by xoring characters with a key and a repeating mask.
 */
package compose.components

import androidx.compose.runtime.State
import com.jetbrains.toolbox.OSIntegrationManager
import com.jetbrains.toolbox.Storage
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.manager.StorageManager
import kotlinx.coroutines.flow.update

internal class BrowseSpaceProjectsToggle(
    private val osIntegrationManager: OSIntegrationManager,
    private val instance: ServiceInstance,
    private val storageManager: StorageManager,
    private val onBrowseSpaceProjectsRequest: (String) -> Unit,
    private val storageState: State<Storage>,
) : (Boolean) -> Unit {
    override fun invoke(projectsShown: Boolean) {
        // When projects are already shown, only the URL opens: storage is left untouched and the
        // callback is not called.
        if (projectsShown) {
            osIntegrationManager.openUrl(instance.instanceUrl + urlSuffix)
            return
        }
        val domain = instance.domain
        // Using != true treats a missing entry the same as false, so storage is written only when
        // the flag is not already set.
        if (storageState.value.displayProjectLists[domain] != true) {
            // A mutable copy is filled here and then swapped in through copy(), so the stored map
            // itself is never modified in place.
            val map = storageState.value.displayProjectLists.toMutableMap()
            map[domain] = true
            storageManager.storage.update { it.copy(displayProjectLists = map) }
        }
        // The callback runs on this path whether or not storage was just updated.
        onBrowseSpaceProjectsRequest(domain)
    }

    private companion object {
        private val urlSuffix = decodeString(22, toKeyedChars(""))

        // Single-character strings get an extra xor before decoding.
        private fun toKeyedChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Only arrays of exactly one character are changed here; empty and longer arrays are
            // returned as they came.
            if (chars.size == 1) {
                chars[0] = (chars[0].code xor 0x10).toChar()
            }
            return chars
        }

        // Xors every character with the key and a mask that cycles over seven values.
        private fun decodeString(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask depends on i % 7, so index 7 reuses the index-0 mask, index 8 the
                // index-1 mask, and so on.
                val mask = when (i % 7) {
                    0 -> 127
                    1 -> 49
                    2 -> 34
                    3 -> 24
                    4 -> 119
                    5 -> 15
                    else -> 16
                }
                // Xor is its own inverse, so applying the same key and index again gives back the
                // input character.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // intern() returns the pooled instance for equal strings.
            return String(chars).intern()
        }
    }
}
