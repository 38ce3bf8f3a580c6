package c2

/** A progression of Ints from a first to a last value by a step. */
open class IntProgression(val first: Int, val last: Int, private val step: Int) {

    open fun isEmpty(): Boolean {
        return if (step > 0) first > last else first < last
    }
}
