/*
 * Wraps a MutableStateFlow so that every accepted value is also written to a file as JSON, which
 * keeps the state across restarts. The file is read once, in the secondary constructor. Writes
 * through value, compareAndSet, tryEmit and emit all end in save. Collectors observe the wrapped
 * flow itself.
 */
package com.jetbrains.toolbox

import com.google.gson.Gson
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import java.nio.file.Files
import java.nio.file.Path

private val gson = Gson()

/** A state read from the JSON [file] (defaults when it is absent) and written back whenever its value changes. */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
internal class PersistedStateFlow<T : Any> private constructor(
    private val file: Path,
    private val flow: MutableStateFlow<T>,
) : MutableStateFlow<T> by flow {

    constructor(file: Path, type: Class<T>, default: () -> T) :
        this(file, MutableStateFlow(if (Files.exists(file)) gson.fromJson(Files.readString(file), type) ?: default() else default()))

    override var value: T
        get() = flow.value
        set(value) {
            flow.value = value
            save()
        }

    // Saves only when the swap happened, so a lost race writes nothing.
    override fun compareAndSet(expect: T, update: T): Boolean = flow.compareAndSet(expect, update).also { if (it) save() }

    // Setting the value never suspends or drops anything, so this always reports success.
    override fun tryEmit(value: T): Boolean {
        this.value = value
        return true
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    // The lock keeps two threads from writing the file at once, and the value is read inside it,
    // so the save that runs last always writes the latest value.
    private fun save() = synchronized(this) { Files.writeString(file, gson.toJson(flow.value)) }
}
