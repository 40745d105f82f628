/*
 * Maps a list index to the key of the item at that index; an out-of-range index throws.
 */
package com.ixtetor.reguider.android.feature.orders.ui

/** 按下标取出列表项并计算其 key。 */
class OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
