/*
 * Constant checks read by the kitchen-sink rows and buttons. The file-level functions forward to
 * the object so callers can use either form.
 */
package compose.views

/**
 * Guards left by obfuscation in the kitchen-sink pieces: with these values each compiled row returns
 * after emitting its button or link instead of skipping to its group's end; the texts and buttons discard them.
 */
internal object KitchenSinkGuards {
    fun guardFalse(): Boolean = false

    fun guardTrue(): Boolean = true
}

internal fun guardFalse(): Boolean = KitchenSinkGuards.guardFalse()

internal fun guardTrue(): Boolean = KitchenSinkGuards.guardTrue()
