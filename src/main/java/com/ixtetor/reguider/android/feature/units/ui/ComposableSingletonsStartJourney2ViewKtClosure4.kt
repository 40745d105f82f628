/*
 * Provides a decorative close glyph as a shared composable object that takes no receiver, so
 * callers reuse one instance.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Close icon tinted with the soft text color.
internal object ComposableSingletonsStartJourney2ViewKtClosure4 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null content description leaves the icon without a spoken label.
        Icon(
            Icons.Default.Close,
            null,
            tint = StartJourney2Colors.TextSoft
        )
    }
}
