package com.ixtetor.reguider.android.feature.units.ui

// 按索引取出 item，交给 key 函数计算 LazyColumn 的 key。
class WritingMindMapViewWritingMindMapViewInvokeInlinedItemsIndexedDefaultClosure3x1x3x1x1(
    private val key: (Int, kotlin.Any?) -> kotlin.Any,
    private val items: List<Any?>,
) : (kotlin.Int) -> kotlin.Any {
    override fun invoke(localIndex: kotlin.Int): kotlin.Any {
        return key(localIndex, items[localIndex])
    }
}
