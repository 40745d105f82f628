/*
 * Content-type selector that ignores its item and always yields null.
 */
package com.ixtetor.reguider.android.feature.orders.ui

/** 默认的列表项内容类型：始终为 null。 */
object OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
