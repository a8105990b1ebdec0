/*
 * Accepts a string and does nothing with it.
 */
package compose.components

internal object ServicesListStringCallback : (String) -> Unit {
    override fun invoke(value: String) { }
}
