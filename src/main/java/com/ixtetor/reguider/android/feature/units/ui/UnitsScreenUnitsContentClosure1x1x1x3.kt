/*
 * Stateless key function that ignores the index and keys each row by the unit's id.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitListItem

internal object UnitsScreenUnitsContentClosure1x1x1x3 : (Int, UnitListItem) -> Any {
    override fun invoke(index: Int, unit: UnitListItem): Any = unit.id
}
