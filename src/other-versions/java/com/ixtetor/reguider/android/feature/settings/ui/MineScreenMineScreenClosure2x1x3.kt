/*
 * Draws one lazy-list item: a menu card holding a single row built from an icon, a tint colour,
 * the feedback label and the onRequestFeedback callback.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mail
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class MineScreenMineScreenClosure2x1x3(
    private val onRequestFeedback: () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        MenuCard {
            // This row has the same shape as the orders row and differs only in its icon, colour,
            // label and callback.
            MenuRow(
                Icons.Default.Mail,
                Color(0xFF0A84FF),
                "用户反馈",
                onRequestFeedback
            )
        }
    }
}
