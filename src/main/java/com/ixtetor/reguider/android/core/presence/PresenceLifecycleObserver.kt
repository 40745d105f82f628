/*
 * Feeds the coordinator eligibility, recomputed from foreground state and privacy acceptance on
 * every lifecycle start or stop and on every acceptance change. It also passes on identity-change
 * events from the token flow.
 */
package com.ixtetor.reguider.android.core.presence

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/** Drives the heartbeat from the process lifecycle, the privacy consent and the session token. */
internal class PresenceLifecycleObserver(
    private val coordinator: PresenceHeartbeatCoordinator,
    appScope: CoroutineScope,
    private val privacyAcceptance: StateFlow<Boolean>,
    authSessionToken: Flow<String?>,
) : DefaultLifecycleObserver {
    private var foreground = false

    init {
        // A StateFlow emits its current value on collect, so eligibility is pushed once at
        // construction, with foreground still false.
        appScope.launch { privacyAcceptance.collect { coordinator.updateEligibility(foreground, it) } }
        // drop(1) skips the first value emitted, so only later token changes count as identity
        // changes.
        appScope.launch { authSessionToken.drop(1).collect { coordinator.identityChanged() } }
    }

    override fun onStart(owner: LifecycleOwner) {
        foreground = true
        coordinator.updateEligibility(foreground, privacyAcceptance.value)
    }

    override fun onStop(owner: LifecycleOwner) {
        foreground = false
        coordinator.updateEligibility(foreground, privacyAcceptance.value)
    }
}
