/*
 * Returns zero on every call and reads no state.
 */
package views

fun flowGuard(): Int = 0
