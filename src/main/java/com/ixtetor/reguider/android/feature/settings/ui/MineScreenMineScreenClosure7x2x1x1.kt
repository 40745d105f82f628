/*
 * Resets dialogTextDelegate to null, clearing the message the delete flow writes on mismatch or
 * failure.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.runtime.MutableState

internal class MineScreenMineScreenClosure7x2x1x1(
    private val dialogTextDelegate: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        dialogTextDelegate.value = null
    }
}
