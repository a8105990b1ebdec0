/*
 * Holds two module-private counters with getters and setters, plus two functions that always
 * return 0.
 */
package jewel

private var counter = 0
private var counterState = 0

fun counterFlag(): Int = 0

fun readCounter(): Int = counter

fun writeCounter(value: Int) {
    counter = value
}

fun counterValue(): Int = counterState

fun setCounterValue(value: Int) {
    counterState = value
}

fun flagState(): Int = 0
