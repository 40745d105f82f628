/*
 * Classifies a presence heartbeat attempt as Success, Retryable or Failed.
 */
package com.ixtetor.reguider.android.domain.repository

enum class PresenceHeartbeatOutcome {
    Success,
    Retryable,
    Failed,
}
