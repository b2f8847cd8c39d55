/*
 * Tracks the current exercise and its feedback as an immutable value. Submitting checks the answer
 * against the product, and advancing moves to a different exercise.
 */
package com.dalsanex.enzo

import kotlin.random.Random

data class PracticeSession(
    val exercise: Exercise,
    val feedback: Feedback = Feedback.NONE,
) {
    fun submit(answer: Int): PracticeSession {
        // A correct answer locks the session, so later submissions change nothing until advance.
        if (feedback == Feedback.CORRECT) return this

        return copy(
            feedback = if (answer == exercise.product) {
                Feedback.CORRECT
            } else {
                Feedback.RETRY
            }
        )
    }

    fun advance(random: Random = Random.Default): PracticeSession =
        PracticeSession(
            exercise = Exercise.draw(random, previous = exercise),
            feedback = if (feedback == Feedback.CORRECT) Feedback.ANOTHER else Feedback.NONE,
        )
}
