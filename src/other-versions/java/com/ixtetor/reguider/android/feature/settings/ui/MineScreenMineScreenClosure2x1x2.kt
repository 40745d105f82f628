/*
 * Draws one lazy-list item: a menu card holding a single row built from an icon, a tint colour,
 * the order-history label and the onOpenOrders callback.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class MineScreenMineScreenClosure2x1x2(
    private val onOpenOrders: () -> Unit
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        MenuCard {
            // Arguments are passed by position, so reordering them changes which MenuRow parameter
            // each one fills.
            MenuRow(
                Icons.Default.ShoppingBag,
                Color(0xFF9C6ADE),
                "历史购买订单",
                onOpenOrders
            )
        }
    }
}
