/*
 * Drives the real activity through the compose rule and checks each user-visible job by finding
 * nodes through their string resources. The exercise's factors are read back from the spoken
 * equation, so a test can type the exact product or check that a new pair was drawn.
 */
package com.dalsanex.enzo

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test per job, through MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner::class)
class PracticeJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = rule.activity.getString(id)

    private fun click(id: Int) = rule.onNodeWithText(text(id)).performClick()

    /**
     * The answer field is the only node that accepts text input, which is how it is found without
     * relying on its label.
     */
    private val field get() = rule.onNode(hasSetTextAction())

    /** The two factors, read back from the equation that screen readers get. */
    private fun factors(): List<Int> {
        // Splits the spoken format at its two positional placeholders, escapes the literal pieces
        // and joins them with digit groups. For example, a format like "%1$d times %2$d" splits
        // into "", " times " and "", which gives two captured numbers around the escaped " times
        // ".
        val pattern = Regex(text(R.string.equation_spoken).split("%1\$d", "%2\$d").joinToString("(\\d+)") { Regex.escape(it) })
        // clearAndSetSemantics leaves exactly one description on the equation node, which single()
        // relies on.
        val spoken = rule.onNode(SemanticsMatcher("spoken equation") { node ->
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.any(pattern::matches) == true
        }).fetchSemanticsNode().config[SemanticsProperties.ContentDescription].single()
        // Group 0 is the whole match, so dropping it leaves the first and second factor in order.
        return pattern.matchEntire(spoken)!!.groupValues.drop(1).map(String::toInt)
    }

    @Test
    fun launchShowsStartPage() {
        rule.onNodeWithText(text(R.string.app_name)).assertIsDisplayed()
        rule.onNodeWithText(text(R.string.home_title)).assertIsDisplayed()
        rule.onNodeWithText(text(R.string.start)).assertIsDisplayed()
    }

    @Test
    fun startDrawsExercise() {
        click(R.string.start)
        rule.onNodeWithText(text(R.string.exercise_title)).assertIsDisplayed()
        val (first, second) = factors()
        // The ranges match the 9900 slots of the rules test: 900 first factors times 11 second
        // ones.
        assertTrue(first in 100..999 && second in 10..20)
    }

    @Test
    fun wrongAnswerAsksToRetry() {
        click(R.string.start)
        rule.onNodeWithText(text(R.string.check)).assertIsNotEnabled()
        // Done on an empty field and two rejected inputs follow; the checks after them show that
        // none of these changed the field or the feedback.
        field.performImeAction()
        field.performTextInput("12a")
        field.performTextInput("123456")
        field.assert(hasText(""))
        rule.onNodeWithText(text(R.string.wrong)).assertDoesNotExist()
        // Any one-digit answer is wrong, since the smallest product is 100 × 10 = 1000.
        field.performTextInput("1")
        click(R.string.check)
        rule.onNodeWithText(text(R.string.wrong)).assertIsDisplayed()
        field.assert(hasText("1"))
    }

    @Test
    fun correctAnswerLeadsToAnother() {
        click(R.string.start)
        val (first, second) = factors()
        field.performTextInput("${first * second}")
        field.performImeAction()
        rule.onNodeWithText(text(R.string.correct)).assertIsDisplayed()
        // Two nodes carry the Continue text while the dialog is open; the ancestor match picks the
        // dialog's button.
        rule.onNode(hasText(text(R.string.continue_practice)) and hasAnyAncestor(isDialog())).performClick()
        rule.onNodeWithText(text(R.string.correct)).assertDoesNotExist()
        rule.onNodeWithText(text(R.string.another)).assertIsDisplayed()
        field.assert(hasText(""))
    }

    @Test
    fun nextSkipsToNewPair() {
        click(R.string.start)
        val before = factors()
        field.performTextInput("1")
        click(R.string.check)
        click(R.string.continue_practice)
        // Holds because advance never repeats the current pair.
        assertNotEquals(before, factors())
        rule.onNodeWithText(text(R.string.wrong)).assertDoesNotExist()
        rule.onNodeWithText(text(R.string.exercise_title)).assertIsDisplayed()
        field.assert(hasText(""))
    }

    @Test
    fun finishEndsActivity() {
        click(R.string.start)
        // The activity is held before the click, so the finishing flag is read from the instance
        // that was on screen.
        val activity = rule.activity
        click(R.string.finish)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreateKeepsState() {
        // This first recreation happens with no session, so the saver's empty-list case is covered
        // before Start.
        rule.activityRule.scenario.recreate()
        click(R.string.start)
        val before = factors()
        field.performTextInput("1")
        click(R.string.check)
        // performTextInput appends, so the field now holds "12"; the recreation must keep the
        // pair, the retry state and this text.
        field.performTextInput("2")
        rule.activityRule.scenario.recreate()
        assertEquals(before, factors())
        rule.onNodeWithText(text(R.string.wrong)).assertIsDisplayed()
        field.assert(hasText("12"))
    }
}
