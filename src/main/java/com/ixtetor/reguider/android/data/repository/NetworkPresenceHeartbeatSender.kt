package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.data.remote.dto.PresenceHeartbeatRequest
import com.ixtetor.reguider.android.data.remote.service.PresenceApiService
import com.ixtetor.reguider.android.domain.repository.PresenceHeartbeatOutcome
import com.ixtetor.reguider.android.domain.repository.PresenceHeartbeatSender

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkPresenceHeartbeatSender(
    private val presence: PresenceApiService,
    private val getInstallationId: () -> String,
    private val getSessionToken: () -> String?,
) : PresenceHeartbeatSender {
    /**
     * Maps the result to Retryable (408, 429, any 5xx, or an IOException) or to Failed (any other
     * non-success code).
     */
    override suspend fun send(): PresenceHeartbeatOutcome {
        return try {
            // The installation ID lookup runs on the IO dispatcher, off the caller's thread.
            val installationId = withContext(Dispatchers.IO) { getInstallationId() }
            val response = presence.heartbeat(
                request = PresenceHeartbeatRequest(installationId = installationId, platform = "android"),
                authorization = getSessionToken()?.let { "Bearer $it" }.orEmpty(),
            )
            when {
                response.isSuccessful -> PresenceHeartbeatOutcome.Success
                response.code() == 408 || response.code() == 429 || response.code() >= 500 ->
                    PresenceHeartbeatOutcome.Retryable
                else -> PresenceHeartbeatOutcome.Failed
            }
        } catch (error: IOException) {
            PresenceHeartbeatOutcome.Retryable
        }
    }
}
