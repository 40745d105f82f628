/*
 * Content-type lambda for an indexed lazy list.
 */
package com.ixtetor.reguider.android.feature.units.ui

// 所有 item 的 contentType 都为 null。
class WritingMindMapViewWritingMindMapViewInvokeInlinedItemsIndexedDefaultClosure3x1x3x1x2(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(localIndex: Int): Any? {
        // The element is read and then discarded, so an out-of-range index still throws before
        // null is returned.
        items[localIndex]
        return null
    }
}
