/*
 * Composable item renderer: it takes the item at an index, casts it to Order and draws an
 * OrderCard for it.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ixtetor.reguider.android.feature.orders.model.Order

/** 按下标渲染订单卡片。 */
class OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x4(
    private val items: List<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // A null or non-Order item makes this cast throw.
        val order = items[index] as Order
        OrderCard(order = order)
    }
}
