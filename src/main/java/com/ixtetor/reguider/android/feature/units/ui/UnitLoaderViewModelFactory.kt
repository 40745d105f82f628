/*
 * Builds UnitLoaderViewModel for one unit id and repository, leaving the cache and session scope
 * at their defaults; any other requested class gets an IllegalArgumentException.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.UnitContentRepository

class UnitLoaderViewModelFactory(
    private val unitId: String,
    private val unitContentRepository: UnitContentRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of UnitLoaderViewModel, which is why the cast
        // is unchecked.
        if (modelClass.isAssignableFrom(UnitLoaderViewModel::class.java)) {
            return UnitLoaderViewModel(
                unitId = unitId,
                unitContentRepository = unitContentRepository
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
