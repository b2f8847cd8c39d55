/*
 * Holds one multiplication task pairing a three-digit with a two-digit factor and draws tasks at
 * random. Each of the 9900 factor pairs maps to one index, so a draw picks an index and decodes it
 * into both factors.
 */
package com.dalsanex.enzo

import kotlin.random.Random

data class Exercise(val first: Int, val second: Int) {
    val product: Int
        get() = first * second

    companion object {
        private const val FIRST_MIN = 100 // Die dreistellige Zahl: 100..999.
        private const val FIRST_COUNT = 900
        private const val SECOND_MIN = 10 // Die zweistellige Zahl: 10..20.
        private const val SECOND_COUNT = 11
        private const val COUNT = FIRST_COUNT * SECOND_COUNT

        fun draw(
            random: Random,
            previous: Exercise? = null,
        ): Exercise {
            val index = if (previous == null) {
                random.nextInt(COUNT)
            } else {
                // Encodes a pair as (first - 100) * 11 + (second - 10); for example, 345 × 17
                // gives 245 * 11 + 7 = 2702.
                val excludedIndex =
                    (previous.first - FIRST_MIN) * SECOND_COUNT + (previous.second - SECOND_MIN)
                // Drawing from one fewer value and shifting results at or above the excluded index
                // up by one keeps the other pairs equally likely and never repeats the previous
                // one.
                val drawnIndex = random.nextInt(COUNT - 1)
                if (drawnIndex >= excludedIndex) drawnIndex + 1 else drawnIndex
            }

            // Reverses the encoding: 2702 / 11 = 245 gives 345, and 2702 % 11 = 7 gives 17.
            val first = FIRST_MIN + index / SECOND_COUNT // index: Faktorpaar in 0..<COUNT
            return Exercise(first, SECOND_MIN + index % SECOND_COUNT)
        }
    }
}
