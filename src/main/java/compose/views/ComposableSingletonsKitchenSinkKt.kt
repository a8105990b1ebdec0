package compose.views

/**
 * Guards of the compiled kitchen-sink rows (Kt5/6/7/48/49): with these values each row returns
 * after emitting its button instead of skipping to its group's end.
 */
internal object ComposableSingletonsKitchenSinkKt {
    fun XmlUtilExa(): Boolean = false

    fun XmlUtilExb(): Boolean = true
}
