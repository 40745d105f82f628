/*
 * Sets up the app's one activity window for media volume and a light status bar, then hands all UI
 * to Compose, with AppRootScreen inside the app theme and a full-screen Surface.
 */
package com.ixtetor.reguider.android

import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat

import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.update.ui.AppRootScreen

class MainActivity : ComponentActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Use STREAM_MUSIC so hardware volume keys control media.
    volumeControlStream = AudioManager.STREAM_MUSIC
    // Light grouped background (#F2F2F7) behind the status bar, with dark icons.
    window.statusBarColor = Color.rgb(242, 242, 247)
    // Dark status-bar icons are needed because the bar color set above is light; without this flag
    // the icons would be hard to see.
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    setContent {
      ReGuiderTheme {
        Surface(
          modifier = Modifier.fillMaxSize(),
        ) {
          AppRootScreen()
        }
      }
    }
  }
}
