/*
 * Draws one lazy-list item: a single menu card that stacks a user-agreement row and a
 * privacy-policy row with a divider between them. Both rows use the same grey tint, and each row
 * gets its own callback from the constructor.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class MineScreenMineScreenClosure2x1x4(
    private val onOpenUserAgreement: () -> Unit,
    private val onOpenPrivacyPolicy: () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        MenuCard {
            MenuRow(
                Icons.Default.Description,
                Color(0xFF8E8E93),
                "用户协议",
                onOpenUserAgreement
            )
            // The 52.dp start padding keeps the divider from spanning the card's full width, so
            // the line begins inset from the left edge.
            HorizontalDivider(
                modifier = Modifier.padding(start = 52.dp),
                color = Color(0xFFF0F1F5)
            )
            // This row must come after the divider so that the divider stays between the two rows.
            MenuRow(
                Icons.Default.Shield,
                Color(0xFF8E8E93),
                "隐私政策",
                onOpenPrivacyPolicy
            )
        }
    }
}
