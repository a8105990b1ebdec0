/*
 * Click handlers for the kitchen sink demo. Each is a function object that logs its name at info
 * level and does nothing else. Some are singleton objects; the others expose one shared INSTANCE
 * field.
 */
package compose.views

import org.tinylog.kotlin.Logger

/** The kitchen sink's buttons and links only report that they were clicked. */
internal open class KitchenSinkClick(private val name: String) : () -> Unit {
    /**
     * The message lambda is evaluated only when the logger needs it.
     */
    override fun invoke() = Logger.info { "Kitchen sink: $name clicked" }
}

internal object KitchenSinkDefaultButtonClick : KitchenSinkClick("default button")

internal object KitchenSinkDisabledButtonClick : KitchenSinkClick("disabled button")

internal object KitchenSinkButtonClick : KitchenSinkClick("button")

internal class KitchenSinkLinkRowClick : KitchenSinkClick("link") {
    companion object {
        /**
         * JvmField exposes INSTANCE as a plain static field rather than through a getter.
         */
        @JvmField
        val INSTANCE = KitchenSinkLinkRowClick()
    }
}

internal class KitchenSinkDisabledLinkRowClick : KitchenSinkClick("disabled link") {
    companion object {
        @JvmField
        val INSTANCE = KitchenSinkDisabledLinkRowClick()
    }
}

internal class KitchenSinkExternalLinkRowClick : KitchenSinkClick("external link") {
    companion object {
        @JvmField
        val INSTANCE = KitchenSinkExternalLinkRowClick()
    }
}

internal class KitchenSinkDisabledPrimaryButtonRowClick : KitchenSinkClick("disabled primary button") {
    companion object {
        @JvmField
        val INSTANCE = KitchenSinkDisabledPrimaryButtonRowClick()
    }
}

internal class KitchenSinkDefaultButtonRowClick : KitchenSinkClick("default button row") {
    companion object {
        @JvmField
        val INSTANCE = KitchenSinkDefaultButtonRowClick()
    }
}
