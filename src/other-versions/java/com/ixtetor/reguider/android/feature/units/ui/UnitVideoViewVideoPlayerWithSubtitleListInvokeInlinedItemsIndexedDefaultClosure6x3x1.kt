/*
 * Turns a key function of (index, item) into one of index alone by reading items[index], which
 * throws when out of range.
 */
package com.ixtetor.reguider.android.feature.units.ui

class UnitVideoViewVideoPlayerWithSubtitleListInvokeInlinedItemsIndexedDefaultClosure6x3x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
