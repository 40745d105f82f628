/*
 * Loads the app version configuration over the network. It rejects envelopes whose message is not
 * success or that have no data, and maps the DTO into a domain model with trimmed fields.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.network.ApiProtocolException
import com.ixtetor.reguider.android.data.remote.dto.AppVersionDto
import com.ixtetor.reguider.android.data.remote.service.AppConfigApiService
import com.ixtetor.reguider.android.domain.repository.AppVersionRepository
import com.ixtetor.reguider.android.feature.update.model.AppVersionConfig

class NetworkAppVersionRepository(
    private val appConfigApiService: AppConfigApiService,
) : AppVersionRepository {
    override suspend fun fetchVersionConfig(platform: String): AppVersionConfig {
        val envelope = appConfigApiService.getVersionConfig(platform = platform)
        // Only the message text decides success, and it is compared ignoring case, so "SUCCESS"
        // passes. The numeric code is only copied into the exception.
        if (!envelope.message.equals("success", ignoreCase = true)) {
            throw ApiBusinessException(code = envelope.code, message = envelope.message ?: "Unknown server error")
        }
        val data = envelope.data ?: throw ApiProtocolException("/api/config/version response missing data")
        return data.toModel()
    }

    private fun AppVersionDto.toModel(): AppVersionConfig {
        return AppVersionConfig(
            platform = platform,
            latestVersion = latestVersion.trim(),
            minSupportedVersion = minSupportedVersion.trim(),
            updateUrl = updateUrl.trim(),
            releaseNote = releaseNote?.trim()?.ifBlank { null },
            forceUpdate = forceUpdate,
        )
    }
}
