/*
 * Heartbeat reply from the server; message and code become null when the JSON omits them.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PresenceHeartbeatResponse(
    val message: String? = null,
    val code: String? = null
)
