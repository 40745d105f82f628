/*
 * Carries whether subtitles exist, whether Chinese is shown, and the toggle callback.
 */
package com.ixtetor.reguider.android.feature.units.ui

data class VideoLanguageToggleState(
    val hasSubtitles: Boolean = false,
    val showChinese: Boolean = false,
    val onToggleChinese: () -> Unit = {}
)
