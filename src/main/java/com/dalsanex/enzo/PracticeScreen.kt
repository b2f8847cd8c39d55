/*
 * Draws the whole practice flow as one composable around a single nullable PracticeSession state.
 * A null session shows the start page. Start creates a session. Check and Continue replace it with
 * whatever submit or advance returns, so every change on screen comes from assigning that one
 * value. The typed answer is kept beside the session and is cleared only when advancing. The
 * CORRECT feedback opens a dialog whose button and dismissal both lead back through the same
 * advance step.
 */
package com.dalsanex.enzo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/**
 * Only the listed roles are overridden; every other role keeps the lightColorScheme default.
 * onPrimary colors text on the filled buttons, and error colors the field and its text in the
 * retry state.
 */
internal val LightColors = lightColorScheme(
    primary = Color(0xFF3C3372),
    onPrimary = Color.White,
    surface = Color(0xFFFAF8F4),
    onSurface = Color(0xFF24212A),
    onSurfaceVariant = Color(0xFF514A5D),
    error = Color(0xFF9B301F),
    outline = Color(0xFF746B82),
    surfaceContainerHigh = Color(0xFFF4ECFF),
)

/**
 * Overrides the same roles as the light scheme, so switching themes changes exactly these slots
 * and leaves the rest at the darkColorScheme defaults.
 */
internal val DarkColors = darkColorScheme(
    primary = Color(0xFFD4C8FF),
    onPrimary = Color(0xFF2C235D),
    surface = Color(0xFF1D1B22),
    onSurface = Color(0xFFF4EFF8),
    onSurfaceVariant = Color(0xFFCCC4D8),
    error = Color(0xFFFFB4A5),
    outline = Color(0xFFA79DB7),
    surfaceContainerHigh = Color(0xFF30293D),
)

/**
 * The practice screen: a start page, then the current exercise with its answer field and
 * actions, and a dialog once the answer is correct.
 */
@Composable
internal fun PracticeScreen(onFinish: () -> Unit) {
    // A null session means the start page is shown. SessionSaver lets the session survive
    // configuration changes and saved-state restore.
    var session by rememberSaveable(stateSaver = SessionSaver) { mutableStateOf<PracticeSession?>(null) }
    // The typed answer is saved on its own, so a partly typed answer survives together with the
    // session.
    var answerText by rememberSaveable { mutableStateOf("") }
    // CompositionLocals can only be read during composition, so the focus manager is captured here
    // for use from the submit callback.
    val focusManager = LocalFocusManager.current

    // Both the keyboard's Done action and the Check button call this. Done stays active while the
    // field is empty, so the early return on empty text is what keeps such a press from changing
    // anything. The text is not cleared here: after a wrong answer the field still shows it, and
    // after a right one it stays until the next exercise.
    fun submit() {
        // The field keeps at most five digits, so any non-empty text parses, with a largest value
        // of 99999. Leading zeros are dropped here, so "007" submits as 7. Empty text returns
        // without a change.
        val value = answerText.toIntOrNull() ?: return
        // Only the exercise page shows the field and buttons, so a session is expected here;
        // without one the press is ignored.
        val current = session ?: return
        // For the pair 123 and 11, an answer of 1353 judges as CORRECT and any other number as
        // RETRY; the judged session is stored back below.
        val next = current.submit(value)
        // Assigning the state recomposes the screen: RETRY shows the error text under the field,
        // and CORRECT opens the dialog at the end.
        session = next
        if (next.feedback == Feedback.CORRECT) {
            // Clearing focus hides the keyboard before the correct-answer dialog opens.
            focusManager.clearFocus()
        }
    }

    // The Continue button, the dialog's button and dismissing the dialog all land here. advance
    // draws a pair that differs from the current one. Coming from CORRECT it sets ANOTHER, which
    // changes the prompt title and closes the dialog; coming from RETRY it resets to NONE, so the
    // error text goes away.
    fun nextExercise() {
        session = session?.advance()
        // The answer is cleared even when there is no session, so stale text never carries into
        // the next exercise.
        answerText = ""
    }

    // Surface paints the theme's surface color behind everything and sets the matching content
    // color for the text inside.
    Surface(modifier = Modifier.fillMaxSize()) {
        // safeDrawing insets keep the content clear of system bars, cutouts and the on-screen
        // keyboard.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeDrawing),
            contentAlignment = Alignment.Center,
        ) {
            // widthIn before fillMaxWidth caps the filled width at 440 dp on wide screens. Padding
            // after verticalScroll scrolls with the content.
            Column(
                modifier = Modifier
                    .widthIn(max = 440.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The app name stays on top of both the start page and the exercise page.
                Text(
                    text = stringResource(R.string.app_name),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.primary,
                )

                // Copying the delegated property into a local lets the null check smart-cast it
                // for the rest of this branch.
                val current = session
                // Start is the only place a session is created; it draws the first pair from the
                // default Random with no earlier pair to avoid.
                if (current == null) {
                    // Marked as a heading so screen-reader users can jump to it.
                    Text(
                        text = stringResource(R.string.home_title),
                        style = MaterialTheme.typography.headlineLarge,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.semantics { heading() },
                    )
                    // fullWidthTarget() enforces the 48 dp minimum touch target.
                    Button(
                        onClick = {
                            session = PracticeSession(Exercise.draw(Random))
                        },
                        modifier = fullWidthTarget(),
                    ) {
                        Text(
                            text = stringResource(R.string.start),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                } else {
                    // In the field below, a change that holds a non-digit or runs past five
                    // characters is dropped as a whole, so typing "12a" into an empty field leaves
                    // it empty rather than keeping "12".
                    ExercisePrompt(current)

                    // A retry state marks the field as an error and shows the "try again" text
                    // under it.
                    val isRetry = current.feedback == Feedback.RETRY
                    // digits only, max 5 — leading zeros are kept as typed
                    OutlinedTextField(
                        value = answerText,
                        onValueChange = { value ->
                            if (value.length <= 5 && value.all { it.isDigit() }) answerText = value
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = stringResource(R.string.answer)) },
                        supportingText = if (isRetry) {
                            { Text(text = stringResource(R.string.wrong)) }
                        } else {
                            // With null the field draws no supporting line, so that line appears
                            // only in the retry state.
                            null
                        },
                        singleLine = true,
                        isError = isRetry,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(onDone = { submit() }),
                    )

                    // Stacks the three actions 8 dp apart; each fills the width, so the Start
                    // alignment doesn't move them.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Disabled while the field is empty, matching the empty-text guard in
                        // submit.
                        Button(
                            onClick = { submit() },
                            enabled = answerText.isNotEmpty(),
                            modifier = fullWidthTarget(),
                        ) {
                            // Uses the same titleMedium as Start, a size above the labelLarge of
                            // the two secondary actions.
                            Text(
                                text = stringResource(R.string.check),
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }

                        // Skips to a new pair without a correct answer; from a retry this clears
                        // both the error state and the typed text.
                        OutlinedButton(
                            onClick = { nextExercise() },
                            modifier = fullWidthTarget(),
                        ) {
                            Text(
                                text = stringResource(R.string.continue_practice),
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }

                        // onFinish is handed up unchanged and the session is not reset here, so
                        // what finishing does is up to the caller.
                        TextButton(
                            onClick = onFinish,
                            modifier = fullWidthTarget(),
                        ) {
                            Text(
                                text = stringResource(R.string.finish),
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    }
                }
            }
        }
    }

    // Correct feedback is shown in a dialog.
    if (session?.feedback == Feedback.CORRECT) {
        // Placed after the Surface and shown only while feedback is CORRECT; once nextExercise
        // moves the feedback on, this branch leaves composition and the dialog closes.
        AlertDialog(
            // Dismissing is treated exactly like the "Next Exercise" confirm tap.
            onDismissRequest = { nextExercise() },
            title = {
                Text(
                    text = stringResource(R.string.correct),
                    style = MaterialTheme.typography.headlineSmall,
                    modifier = Modifier.semantics { heading() },
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { nextExercise() },
                    modifier = Modifier.heightIn(min = 48.dp),
                ) {
                    // Reuses the Continue text, so two nodes carry it while the dialog is open.
                    Text(text = stringResource(R.string.continue_practice))
                }
            },
        )
    }
}

/**
 * Both the visual and the spoken equation take the session's two factors, first then second.
 */
@Composable
private fun ExercisePrompt(round: PracticeSession) {
    // This is resolved here because stringResource is composable and can't be called inside the
    // clearAndSetSemantics block below.
    val equationSpoken = stringResource(
        R.string.equation_spoken,
        round.exercise.first,
        round.exercise.second,
    )
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title depends on feedback: ANOTHER, which is set by advancing from a correct answer,
        // picks a different string from every other state.
        Text(
            text = if (round.feedback == Feedback.ANOTHER) {
                stringResource(R.string.another)
            } else {
                stringResource(R.string.exercise_title)
            },
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            // polite: announced when it changes, without interrupting the screen reader
            modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
        )
        // The factors fill the equation string's two format arguments in order.
        Text(
            text = stringResource(
                R.string.equation,
                round.exercise.first,
                round.exercise.second,
            ),
            style = MaterialTheme.typography.displaySmall,
            textAlign = TextAlign.Center,
            // Screen readers get the spoken form of the equation instead of the visual one.
            modifier = Modifier.clearAndSetSemantics {
                // clearAndSetSemantics drops all other semantics of this node, so the heading role
                // has to be set again here.
                heading()
                contentDescription = equationSpoken
            },
        )
    }
}

/** Full width with the 48 dp minimum touch target. */
private fun fullWidthTarget(): Modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp)

/**
 * Saver for [PracticeSession], flattened to the two exercise operands and the [Feedback] ordinal.
 * A missing session is saved as an empty list.
 */
private val SessionSaver = listSaver<PracticeSession?, Any>(
    save = { session ->
        if (session == null) emptyList()
        else listOf(session.exercise.first, session.exercise.second, session.feedback.ordinal)
    },
    restore = { restored ->
        PracticeSession(
            exercise = Exercise(restored[0] as Int, restored[1] as Int),
            feedback = Feedback.entries[restored[2] as Int],
        )
    },
)
