/*
 * Stores each edit of the confirmation field upper-cased, so typing "delete" still passes the
 * exact "DELETE" check in 4x1.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.runtime.MutableState

internal class MineScreenMineScreenClosure6x1x1x1(
    private val deleteConfirmationInputDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        deleteConfirmationInputDelegate.value = it.uppercase()
    }
}
