/*
 * Draws the confirm button's content from isDeletingDelegate, swapping between a small spinner and
 * a red label.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Confirm button content: a spinner while deleting, otherwise the label.
internal class MineScreenMineScreenClosure4x2(
    private val isDeletingDelegate: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // Reading the state here subscribes this composable, so each flip of the flag in 4x1's
        // coroutine recomposes the button.
        if (isDeletingDelegate.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
        } else {
            Text("\u786e\u8ba4\u6ce8\u9500", color = Color(0xFFE45757))
        }
    }
}
