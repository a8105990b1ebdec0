/*
 * Keeps usage events in memory and appends one line per event to statistics.log under the data
 * folder. Both logVararg forms get a fresh fields object from the counter, let the caller fill it
 * and record it as the first value. log records a plain event with the values as given.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.fus.FusCounter
import com.jetbrains.toolbox.fus.FusEvent
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption.APPEND
import java.nio.file.StandardOpenOption.CREATE
import java.util.concurrent.CopyOnWriteArrayList

/** Usage statistics: every event is kept here and appended to a file in the data folder; nothing is sent. */
class StatisticsManager(dataFolder: Path) {
    val logger = FusLogger(dataFolder.resolve("statistics.log"))
}

/** One recorded event: its id and its values (a counter's fields are its one value). */
data class FusRecord(val event: String, val values: List<Any?>)

class FusLogger(private val file: Path) {
    private val recorded = CopyOnWriteArrayList<FusRecord>()

    /** The events recorded since the start, oldest first. */
    val records: List<FusRecord> get() = recorded

    fun log(event: FusEvent, vararg values: Any?) = record(FusRecord(event.id, values.toList()))

    /** Records [counter] with the fields that [fields] sets, as receiver or as parameter. */
    fun <T> logVararg(counter: FusCounter<T>, fields: T.(T) -> Unit) {
        val value = counter.fields()
        value.fields(value)
        record(FusRecord(counter.id, listOf(value)))
    }

    @JvmName("logVarargFields")
    fun <T> logVararg(counter: FusCounter<T>, fields: (T) -> Unit, vararg values: Any?) {
        val value = counter.fields()
        fields(value)
        // Extra values follow the fields object in the record.
        record(FusRecord(counter.id, listOf(value) + values))
    }

    private fun record(record: FusRecord) {
        // The list is appended outside the lock, so with concurrent callers the list and the file
        // may order events differently.
        recorded += record
        synchronized(this) {
            Files.createDirectories(file.parent)
            // Each line holds the current time in milliseconds, the event id and the values list;
            // for a counter, the list prints the fields object's data class text.
            Files.writeString(file, "${System.currentTimeMillis()} ${record.event} ${record.values}\n", CREATE, APPEND)
        }
    }
}
