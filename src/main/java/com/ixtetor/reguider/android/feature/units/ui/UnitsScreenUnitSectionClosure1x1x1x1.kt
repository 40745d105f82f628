/*
 * Callback that passes its captured unit to onOpenVideo each time it is invoked, with no checks or
 * changes.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitListItem

internal class UnitsScreenUnitSectionClosure1x1x1x1(
    private val onOpenVideo: (UnitListItem) -> Unit,
    private val unit: UnitListItem,
) : () -> Unit {
    override fun invoke() {
        onOpenVideo(unit)
    }
}
