package com.ixtetor.reguider.android.feature.orders.ui

/** 按下标取出列表项并计算其 key。 */
class OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x2(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        val item = items.get(index)
        return key.invoke(item)
    }
}
