/*
 * No-argument callback that sets the captured full-screen flag to false, whatever its current
 * value.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.runtime.MutableState

internal class UnitVideoViewVideoPlayerWithSubtitleListClosure3x1x3x1(private val isFullScreen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isFullScreen.value = false
    }
}
