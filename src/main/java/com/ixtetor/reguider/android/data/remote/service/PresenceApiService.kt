/*
 * Sends a presence heartbeat with an Authorization header the caller supplies. Returning Response
 * lets callers read the HTTP status instead of Retrofit throwing on a non-2xx reply.
 */
package com.ixtetor.reguider.android.data.remote.service

import com.ixtetor.reguider.android.data.remote.dto.PresenceHeartbeatRequest
import com.ixtetor.reguider.android.data.remote.dto.PresenceHeartbeatResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PresenceApiService {
    @POST("api/presence/heartbeat")
    suspend fun heartbeat(
        @Body request: PresenceHeartbeatRequest,
        @Header("Authorization") authorization: String,
    ): Response<PresenceHeartbeatResponse>
}
