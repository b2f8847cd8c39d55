package com.dalsanex.enzo

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content draws behind the system bars.
        enableEdgeToEdge()
        setContent {
            val colors = if (isSystemInDarkTheme()) {
                DarkColors
            } else {
                LightColors
            }

            MaterialTheme(colorScheme = colors) {
                // Exit ends the activity and also removes its task from the recent-apps list.
                PracticeScreen(onExit = ::finishAndRemoveTask)
            }
        }
    }
}

/**
 * Color roles not listed keep the Material 3 defaults.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF0A63C7),
    onPrimary = Color.White,
    tertiary = Color(0xFF147B49),
    onTertiary = Color.White,
    error = Color(0xFFBA1A1A),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF9ECAFF),
    onPrimary = Color(0xFF003061),
    tertiary = Color(0xFF76DBA9),
    onTertiary = Color(0xFF00391E),
    error = Color(0xFFFFB4AB),
)
