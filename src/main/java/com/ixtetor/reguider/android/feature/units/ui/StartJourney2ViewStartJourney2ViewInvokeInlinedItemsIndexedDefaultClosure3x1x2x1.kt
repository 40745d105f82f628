package com.ixtetor.reguider.android.feature.units.ui

/** Maps a list position to the key produced for the item at that position. */
class StartJourney2ViewStartJourney2ViewInvokeInlinedItemsIndexedDefaultClosure3x1x2x1<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * items[index] throws IndexOutOfBoundsException outside 0 until items.size.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
