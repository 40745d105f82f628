/*
 * Provides a constant row label as a single reusable composable object, letting callers share one
 * instance instead of allocating a fresh lambda.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label of the "Next" button.
internal object ComposableSingletonsStartJourney2ViewKtClosure3 : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Without an explicit color, the label inherits its host's content color.
        Text(
            "Next",
            fontSize = 13.sp,
            fontWeight = FontWeight.Black
        )
    }
}
