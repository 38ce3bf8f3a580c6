package c2

import app.function.TriFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

class BasesTest {
    @Test
    fun intRange() {
        val range = c_2(2, 5)
        assertEquals(listOf(false, true, true, false), listOf(1, 2, 5, 6).map { range.m(it) })
        assertEquals(listOf(false, true), listOf(range, c_2(9, 3)).map { it.isEmpty() })
        assertNotEquals(c_2(2, 6), range)
        assertEquals("2..5", range.toString())
        assertEquals(c_2(9, 3), c_2(1, 0))
        assertEquals(-1, c_2(9, 3).hashCode())
        assertSame(c_2.a(), c_2.a())
        assertEquals(c_2(1, 0), c_2.a())
    }

    @Test
    fun triFunctionAppliesALambda() {
        val join = TriFunction<String, Int, Char, String> { text, times, end -> text.repeat(times) + end }
        assertEquals("abab!", join.apply("ab", 2, '!'))
    }
}
