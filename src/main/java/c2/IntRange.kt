package c2

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    override fun equals(other: Any?): Boolean {
        if (other !is IntRange) return false
        // Empty ranges such as 1..0 all compare equal whatever their bounds, so hashCode returns
        // the same -1 for each.
        return if (isEmpty() && other.isEmpty()) true
        else first == other.first && last == other.last
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * first + last
    }

    override fun isEmpty(): Boolean {
        return first > last
    }

    fun contains(value: Int): Boolean {
        return first <= value && value <= last
    }

    fun endInclusive(): Int? = last

    fun start(): Int? = first

    override fun toString(): String {
        return "$first..$last"
    }

    companion object {
        private val EMPTY = IntRange(1, 0)

        /** Returns the shared empty range. */
        fun empty(): IntRange = EMPTY
    }
}
