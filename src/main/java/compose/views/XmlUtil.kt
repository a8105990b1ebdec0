package compose.views

// Guards left by obfuscation; the kitchen-sink texts and buttons discard their results.

internal fun XmlUtilExa(): Boolean = ComposableSingletonsKitchenSinkKt.XmlUtilExa()

internal fun XmlUtilExb(): Boolean = ComposableSingletonsKitchenSinkKt.XmlUtilExb()
