/*
 * Shows a full-screen white page for one resource, with a top bar above a subtitled video. The
 * video reports its language toggle state through a callback. The page stores that state and uses
 * it to decide whether to offer a Chinese toggle.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

@Composable
fun TeachingDemoVideoView(
    resource: ResourceFile,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    // Keyed on resource.key, so switching to another resource starts again from a fresh default
    // toggle state.
    var languageToggleState by remember(resource.key) {
        mutableStateOf(VideoLanguageToggleState())
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        ResourceTopBar(
            title = "Demo Video",
            onBack = onBack,
            actions = {
                if (languageToggleState.hasSubtitles) {
                    VideoLanguageToggleButton(
                        showChinese = languageToggleState.showChinese,
                        onToggleChinese = languageToggleState.onToggleChinese,
                    )
                }
            },
        )
        // The lambda replaces the stored toggle state with each one the video reports, which
        // recomposes the top bar's button.
        VideoWithSubtitle(
            resource,
            false,
            Modifier.fillMaxSize(),
            false,
            { languageToggleState = it },
        )
    }
}
