/*
 * Serializable request body for a presence heartbeat, carrying an installation id and a platform
 * string.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class PresenceHeartbeatRequest(
    val installationId: String,
    val platform: String
)
