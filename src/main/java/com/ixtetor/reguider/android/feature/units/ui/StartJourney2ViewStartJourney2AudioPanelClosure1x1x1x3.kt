/*
 * Draws the panel's toggle arrow: a down arrow while isExpanded is true and an up arrow otherwise,
 * tinted with StartJourney2Colors.TextSoft.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class StartJourney2ViewStartJourney2AudioPanelClosure1x1x1x3(
    private val isExpanded: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null content description marks the icon as decorative for accessibility services.
        Icon(
            imageVector = if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.Default.KeyboardArrowUp,
            contentDescription = null,
            tint = StartJourney2Colors.TextSoft,
        )
    }
}
