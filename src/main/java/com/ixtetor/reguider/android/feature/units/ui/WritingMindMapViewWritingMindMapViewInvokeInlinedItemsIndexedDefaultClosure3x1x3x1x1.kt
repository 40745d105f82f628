/*
 * Key lambda for an indexed lazy list. It passes the index together with the item at that index to
 * the supplied key function.
 */
package com.ixtetor.reguider.android.feature.units.ui

// 按索引取出 item，交给 key 函数计算 LazyColumn 的 key。
class WritingMindMapViewWritingMindMapViewInvokeInlinedItemsIndexedDefaultClosure3x1x3x1x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(localIndex: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(localIndex, items[localIndex])
    }
}
