/*
 * Key selector that returns an order's id, so orders with equal ids share one key.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import com.ixtetor.reguider.android.feature.orders.model.Order

/** 以订单 id 作为列表项 key。 */
internal object OrderListScreenOrderListScreenClosure1x2x1x1 : (Order) -> Any {
    override fun invoke(order: Order): Any = order.id
}
