/*
 * Starts the app by drawing edge to edge and showing PracticeScreen inside a Material theme.
 */
package com.dalsanex.enzo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            // The colour scheme follows the system dark-mode setting and is re-read on
            // recomposition.
            val colors = if (isSystemInDarkTheme()) {
                DarkColors
            } else {
                LightColors
            }

            // PracticeScreen gets the finish callback so that ending practice closes the whole
            // task.
            MaterialTheme(colorScheme = colors) {
                // Finish ends the activity and also removes its task from the recent-apps list.
                PracticeScreen(onFinish = ::finishAndRemoveTask)
            }
        }
    }
}
