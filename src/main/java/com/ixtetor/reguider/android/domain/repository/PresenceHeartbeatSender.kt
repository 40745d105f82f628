/*
 * Sends one presence heartbeat and suspends until its PresenceHeartbeatOutcome is known.
 */
package com.ixtetor.reguider.android.domain.repository

interface PresenceHeartbeatSender {
    suspend fun send(): PresenceHeartbeatOutcome
}
