/*
 * Answer feedback states that PracticeSession sets when submitting and advancing.
 */
package com.dalsanex.enzo

enum class Feedback {
    NONE,
    RETRY,
    CORRECT,
    ANOTHER,
}
