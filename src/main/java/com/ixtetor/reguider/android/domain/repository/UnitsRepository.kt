/*
 * Declares one suspending call that returns the UnitListItem entries for a book id.
 */
package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.units.model.UnitListItem

/**
 * 有声单元列表仓库接口（按书籍拉取单元列表）。
 */
interface UnitsRepository {
    suspend fun getUnits(bookId: String): List<UnitListItem>
}
