/*
 * Connects callbacks with emitted values so that nothing emitted is lost. subscribe registers a
 * callback and hands it any values stored while nobody listened; closing the returned Subscription
 * removes the callback.
 */
package com.jetbrains.toolbox

import java.util.concurrent.CopyOnWriteArrayList

/** A registered callback; closing it unregisters the callback. */
class Subscription<T>(private val onClose: () -> Unit) : AutoCloseable {
    override fun close() = onClose()
}

/**
 * Callbacks waiting for values of one kind. A value sent while nobody listens
 * is kept and handed to the next subscriber, each value once.
 */
class Signal<T> {
    private val callbacks = CopyOnWriteArrayList<(T) -> Unit>()
    private val pending = ArrayList<T>()

    fun subscribe(callback: (T) -> Unit): Subscription<T> {
        callbacks += callback
        // Takes and clears the backlog in one locked step, so two subscribers arriving together
        // never both receive the same stored value.
        val waiting = synchronized(pending) { pending.toList().also { pending.clear() } }
        waiting.forEach(callback)
        return Subscription { callbacks -= callback }
    }

    fun emit(value: T) {
        // With several subscribers, each one gets the value; the value is stored only when there
        // are none.
        if (callbacks.isEmpty()) synchronized(pending) { pending += value }
        else callbacks.forEach { it(value) }
    }
}
