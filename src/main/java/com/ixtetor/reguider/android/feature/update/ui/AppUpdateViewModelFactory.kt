/*
 * Supplies ViewModelProvider with an AppUpdateViewModel built on the given repository and throws
 * for any class it cannot serve.
 */
package com.ixtetor.reguider.android.feature.update.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.AppVersionRepository

class AppUpdateViewModelFactory(
    private val appVersionRepository: AppVersionRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, and these also get an
        // AppUpdateViewModel.
        if (modelClass.isAssignableFrom(AppUpdateViewModel::class.java)) {
            return AppUpdateViewModel(appVersionRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
