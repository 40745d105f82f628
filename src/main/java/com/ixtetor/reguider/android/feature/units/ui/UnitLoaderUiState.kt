/*
 * Snapshot of the unit screen: the loaded detail, an in-flight flag and error text.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitDetail

data class UnitLoaderUiState(
    val unit: UnitDetail? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
