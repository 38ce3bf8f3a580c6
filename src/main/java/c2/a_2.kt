package c2

/** A progression of Ints from a first to a last value by a step. */
open class a_2(private val first: Int, private val last: Int, private val step: Int) {

    /** Returns the first value. */
    fun h(): Int = first

    /** Returns the last value. */
    fun i(): Int = last

    open fun isEmpty(): Boolean {
        return if (step > 0) first > last else first < last
    }
}
