/*
 * Click action for one speed choice. It applies the rate through the callback, then sets the
 * shared flag false so the dropdown closes.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.compose.runtime.MutableState

internal class BookAudioListScreenBookAudioPlayerBarClosure1x1x4x1x4x1x2x1(
    private val onSetPlaybackRate: (Float) -> Unit,
    private val speed: Float,
    private val showSpeedMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onSetPlaybackRate(speed)
        showSpeedMenu.value = false
    }
}
