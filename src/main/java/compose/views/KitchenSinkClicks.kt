package compose.views

import org.tinylog.kotlin.Logger

/** The kitchen sink's buttons and links only report that they were clicked. */
internal open class KitchenSinkClick(private val name: String) : () -> Unit {
    override fun invoke() = Logger.info { "Kitchen sink: $name clicked" }
}

internal object KitchenSink3Lambda1 : KitchenSinkClick("default button")

internal object KitchenSink34Lambda1 : KitchenSinkClick("disabled button")

internal object KitchenSink23Lambda : KitchenSinkClick("button")

internal class ComposableSingletonsKitchenSinkKt5Lambda1 : KitchenSinkClick("link 5") {
    companion object {
        @JvmField
        val INSTANCE = ComposableSingletonsKitchenSinkKt5Lambda1()
    }
}

internal class ComposableSingletonsKitchenSinkKt6Lambda1 : KitchenSinkClick("link 6") {
    companion object {
        @JvmField
        val INSTANCE = ComposableSingletonsKitchenSinkKt6Lambda1()
    }
}

internal class ComposableSingletonsKitchenSinkKt7Lambda1 : KitchenSinkClick("link 7") {
    companion object {
        @JvmField
        val INSTANCE = ComposableSingletonsKitchenSinkKt7Lambda1()
    }
}

internal class ComposableSingletonsKitchenSinkKt48Lambda1 : KitchenSinkClick("button 48") {
    companion object {
        @JvmField
        val INSTANCE = ComposableSingletonsKitchenSinkKt48Lambda1()
    }
}

internal class ComposableSingletonsKitchenSinkKt49Lambda1 : KitchenSinkClick("button 49") {
    companion object {
        @JvmField
        val INSTANCE = ComposableSingletonsKitchenSinkKt49Lambda1()
    }
}
