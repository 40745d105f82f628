/*
 * Declares a suspending fetch of version configuration for a platform, defaulting to android.
 */
package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.update.model.AppVersionConfig

interface AppVersionRepository {
    suspend fun fetchVersionConfig(platform: String = "android"): AppVersionConfig
}
