/*
 * Maps an index to the content type of the item at that index; indexes outside the list throw.
 */
package com.ixtetor.reguider.android.feature.orders.ui

/** 按下标取出列表项并计算其内容类型。 */
class OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
