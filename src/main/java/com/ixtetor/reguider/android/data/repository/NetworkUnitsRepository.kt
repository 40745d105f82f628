/*
 * Loads a book's unit list from ContentApiService and maps each unit DTO to a UnitListItem. A
 * failure reported in the envelope becomes an ApiBusinessException, and token error codes also
 * notify TokenManager. A missing payload becomes an ApiProtocolException.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.network.ApiProtocolException
import com.ixtetor.reguider.android.data.remote.dto.UnitListItemDto
import com.ixtetor.reguider.android.data.remote.service.ContentApiService
import com.ixtetor.reguider.android.domain.repository.UnitsRepository
import com.ixtetor.reguider.android.feature.units.model.UnitListItem

class NetworkUnitsRepository(
    private val contentApiService: ContentApiService
) : UnitsRepository {
    override suspend fun getUnits(bookId: String): List<UnitListItem> {
        val response = contentApiService.getUnits(bookId)
        // Success is judged by message alone, ignoring case, and a null message fails the check.
        if (!response.message.equals("success", ignoreCase = true)) {
            if (response.code.equals("TOKEN_EXPIRED", ignoreCase = true) ||
                response.code.equals("INVALID_TOKEN", ignoreCase = true)) {
                TokenManager.notifySessionExpired()
            }
            throw ApiBusinessException(
                code = response.code,
                message = response.message ?: "Unknown server error"
            )
        }
        // Missing data after a success message is treated here as a protocol error, not a business
        // one.
        val payload = response.data ?: throw ApiProtocolException("/api/units response missing data")
        // An empty units list returns an empty list.
        return payload.units.map { it.toModel() }
    }

    private fun UnitListItemDto.toModel(): UnitListItem {
        return UnitListItem(
            id = id,
            key = key,
            title = title,
            videoTitle = videoTitle,
            articleATitle = articleATitle,
            articleBTitle = articleBTitle
        )
    }
}
