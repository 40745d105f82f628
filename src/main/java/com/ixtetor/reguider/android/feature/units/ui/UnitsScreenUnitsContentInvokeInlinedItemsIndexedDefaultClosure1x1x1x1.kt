/*
 * Turns an (index, unit) key function into an index-only one by first looking up the unit in
 * items.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitListItem

class UnitsScreenUnitsContentInvokeInlinedItemsIndexedDefaultClosure1x1x1x1(
    private val key: (Int, UnitListItem) -> Any,
    private val items: List<UnitListItem>,
) : (Int) -> Any {
    /**
     * An index outside items throws before key is called.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
