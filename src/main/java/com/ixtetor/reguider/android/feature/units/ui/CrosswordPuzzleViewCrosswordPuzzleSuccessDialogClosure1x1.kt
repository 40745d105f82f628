/*
 * Returns the success card as a ColumnScope lambda that shows a trophy badge, then the title,
 * message and dismiss button, with text taken from the resolved UI strings. The returned lambda
 * captures onDismiss and wordCount and must run inside a ColumnScope.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Card content of the success dialog: badge, title, message and dismiss button. */
internal fun CrosswordPuzzleViewCrosswordPuzzleSuccessDialogClosure1x1(
    uiText: CrosswordPuzzleResolvedUi,
    onDismiss: () -> Unit,
    wordCount: Int,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TrophyCelebrationBadge()
        // The spacers set the vertical rhythm: 14 dp under the badge, 10 dp under the title and 16
        // dp above the button.
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = uiText.successTitle,
            color = Color(0xFF1D1D1F),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.height(10.dp))
        // A blank success message falls back to a sentence built from wordCount, e.g. 8 gives "You
        // solved all 8 words correctly. Nice work."
        Text(
            text = uiText.successMessage.ifBlank {
                "You solved all $wordCount words correctly. Nice work."
            },
            color = Color(0xFF6D6D72),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The button is clipped before the green background is drawn, so the fill follows the 14
        // dp rounded corners; swapping the two modifiers would paint square corners.
        TextButton(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFF4BB584)),
        ) {
            Text(
                text = uiText.successButton,
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
