/*
 * Wraps a resource in a suspend block that asks the shared unit content repository for its URL.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.feature.units.model.ResourceFile

/**
 * The lookup uses only the resource key and runs again each time the block is invoked.
 */
internal fun ResourcePdfViewResourcePdfViewClosure1x1x1(resource: ResourceFile): suspend () -> String = {
    AppContainer.unitContentRepository.getResourceUrl(resource.key)
}
