package com.ixtetor.reguider.android.feature.units.ui

class UnitVideoViewVideoPlayerWithSubtitleListInvokeInlinedItemsIndexedDefaultClosure6x3x2(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * items[index] throws for an index out of range; otherwise the content type is always null.
     */
    override fun invoke(index: Int): Any? {
        // Return null for the default content type
        items[index]

        return null
    }
}
