package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitListItem

class UnitsScreenUnitsContentInvokeInlinedItemsIndexedDefaultClosure1x1x1x2(
    private val items: List<UnitListItem>,
) : (Int) -> Any? {
    // Every item shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index outside items.
        items[index]
        return null
    }
}
