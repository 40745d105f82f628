/*
 * Supplies the resource and repository that the video subtitle view model needs as constructor
 * arguments, which a no-argument factory cannot provide.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtetor.reguider.android.domain.repository.UnitContentRepository
import com.ixtetor.reguider.android.feature.units.model.ResourceFile

class VideoWithSubtitleViewModelFactory(
    private val resource: ResourceFile,
    private val unitContentRepository: UnitContentRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Other classes get an exception, so the unchecked cast runs only when this view model
        // fits the request.
        if (modelClass.isAssignableFrom(VideoWithSubtitleViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return VideoWithSubtitleViewModel(resource, unitContentRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
