/*
 * Draws continueTitle as the label of a button row in the pinned feedback card, in heavy 14sp
 * text.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ReadingSkills2ViewReadingSkills2PinnedFeedbackCardClosure1x1x1x1x1x2(
    private val continueTitle: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        buttonScope: RowScope
    ) {
        // maxLines = 1 stops a long title from wrapping, so the button keeps the height of one
        // line.
        Text(
            text = continueTitle,
            fontSize = 14.sp,
            fontWeight = FontWeight.Black,
            maxLines = 1
        )
    }
}
