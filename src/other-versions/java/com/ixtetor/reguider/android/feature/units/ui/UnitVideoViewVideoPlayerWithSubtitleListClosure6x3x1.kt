/*
 * Key function for indexed subtitle items that ignores the index and returns the item's stableId.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.SubtitleLine

internal object UnitVideoViewVideoPlayerWithSubtitleListClosure6x3x1 : (Int, SubtitleLine) -> Any {
    override fun invoke(index: Int, item: SubtitleLine): Any = item.stableId
}
