/*
 * Checks the drawing and answer rules directly on Exercise and PracticeSession, using a scripted
 * Random that hands back a chosen slot.
 */
package com.dalsanex.enzo

import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under the jobs: how a pair is drawn, and how answers move a session on. */
class PracticeRulesTest {
    /** Hands back [slot] for a draw among [count] pairs. */
    private fun slot(slot: Int, count: Int) = object : Random() {
        // Throwing here makes any draw that calls Random other than through nextInt(until) fail.
        override fun nextBits(bitCount: Int) = throw UnsupportedOperationException()

        override fun nextInt(until: Int): Int {
            assertEquals(count, until)
            return slot
        }
    }

    @Test
    fun drawMapsSlotsToPairs() {
        assertEquals(Exercise(100, 10), Exercise.draw(slot(0, 9900)))
        // Slots run with the first factor outer and the second inner: 25 is 2 × 11 + 3, so the
        // first factor is 100 + 2 = 102 and the second is 10 + 3 = 13.
        assertEquals(Exercise(102, 13), Exercise.draw(slot(25, 9900)))
        assertEquals(Exercise(999, 20), Exercise.draw(slot(9899, 9900)))
    }

    @Test
    fun drawSkipsPreviousPair() {
        val previous = Exercise(102, 13)
        // With the previous pair left out there are 9899 slots. Slots before its slot 25 map as
        // usual, and slots from 25 onward shift up by one, so 25 gives the pair of slot 26.
        assertEquals(Exercise(102, 12), Exercise.draw(slot(24, 9899), previous))
        assertEquals(Exercise(102, 14), Exercise.draw(slot(25, 9899), previous))
        assertEquals(Exercise(999, 19), Exercise.draw(slot(9898, 9899), Exercise(999, 20)))
    }

    @Test
    fun submitJudgesAnswer() {
        val session = PracticeSession(Exercise(123, 11))
        assertEquals(Feedback.CORRECT, session.submit(1353).feedback)
        assertEquals(Feedback.RETRY, session.submit(1354).feedback)
        // Once the feedback is CORRECT, a later wrong answer leaves it unchanged.
        assertEquals(Feedback.CORRECT, session.submit(1353).submit(1).feedback)
    }

    @Test
    fun advanceDrawsNewPair() {
        val session = PracticeSession(Exercise(102, 13))
        // 102 × 13 = 1326 solves the pair, and advancing then skips that pair just as the draw
        // test does.
        val solved = session.submit(1326).advance(slot(25, 9899))
        assertEquals(PracticeSession(Exercise(102, 14), Feedback.ANOTHER), solved)
        assertEquals(Feedback.NONE, session.submit(1).advance(slot(25, 9899)).feedback)
        assertEquals(Feedback.NONE, solved.advance(slot(0, 9899)).feedback)
    }
}
