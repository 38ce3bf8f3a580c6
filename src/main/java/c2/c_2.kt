package c2

class c_2(i: Int, i1: Int) : c2.a_2(i, i1, 1) {

    override fun equals(other: Any?): Boolean {
        if (other !is c_2) return false
        // Empty ranges such as 1..0 all compare equal whatever their bounds, so hashCode returns
        // the same -1 for each.
        return if (isEmpty() && other.isEmpty()) true
        else h() == other.h() && i() == other.i()
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * h() + i()
    }

    override fun isEmpty(): Boolean {
        return h() > i()
    }

    fun m(value: Int): Boolean {
        return h() <= value && value <= i()
    }

    fun n(): Int? = i()

    fun o(): Int? = h()

    override fun toString(): String {
        return "${h()}..${i()}"
    }

    companion object a_2 {
        private val i = c_2(1, 0)

        /** Returns the shared empty range. */
        fun a(): c_2 = i
    }
}
