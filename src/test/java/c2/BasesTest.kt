/*
 * Checks IntRange's membership, emptiness, equality, hashing, text form and shared empty instance,
 * and that TriFunction applies its lambda to three arguments.
 */
package c2

import app.function.TriFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

class BasesTest {
    @Test
    fun intRange() {
        val range = IntRange(2, 5)
        assertEquals(listOf(false, true, true, false), listOf(1, 2, 5, 6).map { range.contains(it) })
        assertEquals(listOf(false, true), listOf(range, IntRange(9, 3)).map { it.isEmpty() })
        assertNotEquals(IntRange(2, 6), range)
        assertEquals("2..5", range.toString())
        // 9..3 and 1..0 are both empty, so they compare equal despite different bounds, and both
        // hash to -1.
        assertEquals(IntRange(9, 3), IntRange(1, 0))
        assertEquals(-1, IntRange(9, 3).hashCode())
        assertSame(IntRange.empty(), IntRange.empty())
    }

    @Test
    fun triFunctionAppliesALambda() {
        val join = TriFunction<String, Int, Char, String> { text, times, end -> text.repeat(times) + end }
        // "ab" repeated 2 times gives "abab", then '!' is appended.
        assertEquals("abab!", join.apply("ab", 2, '!'))
    }
}
