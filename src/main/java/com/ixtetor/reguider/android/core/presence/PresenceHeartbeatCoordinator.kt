/*
 * Sends presence heartbeats while foreground and consent both hold: once on becoming eligible,
 * then every intervalMillis. Each eligibility change bumps a generation counter and cancels all
 * jobs, and coroutines compare that counter so that work from an earlier period does nothing. An
 * identity change during a send is deferred until that send finishes.
 */
package com.ixtetor.reguider.android.core.presence

import com.ixtetor.reguider.android.domain.repository.PresenceHeartbeatOutcome
import com.ixtetor.reguider.android.domain.repository.PresenceHeartbeatSender

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Keeps at most one heartbeat in flight and retries a retryable send once after [retryMillis]. */
internal class PresenceHeartbeatCoordinator(
    private val scope: CoroutineScope,
    private val sender: PresenceHeartbeatSender,
    private val intervalMillis: Long = 600_000L,
    private val retryMillis: Long = 60_000L
) {
    private var eligible = false
    private var generation = 0L
    private var request: Job? = null
    private var retry: Job? = null
    /**
     * Set when identity changed mid-send; the finishing send then resends instead of scheduling a
     * retry.
     */
    private var identityPending = false
    private var periodic: Job? = null

    fun updateEligibility(foreground: Boolean, consent: Boolean) {
        val next = foreground && consent
        if (next == eligible) return
        eligible = next
        generation += 1L
        periodic?.cancel()
        periodic = null
        retry?.cancel()
        retry = null
        request?.cancel()
        request = null
        identityPending = false
        if (!next) return
        send()
        val currentGeneration = generation
        periodic = scope.launch {
            while (eligible && generation == currentGeneration) {
                delay(intervalMillis)
                retry?.cancel()
                retry = null
                send()
            }
        }
    }

    fun identityChanged() {
        if (!eligible) return
        retry?.cancel()
        retry = null
        if (request != null) identityPending = true else send()
    }

    private fun send(isRetry: Boolean = false) {
        if (!eligible || request != null) return
        val currentGeneration = generation
        // Lazy start lets request be assigned before the body can run, so the body's own request =
        // null is never overwritten by a finished job.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            val outcome = try {
                sender.send()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                PresenceHeartbeatOutcome.Failed
            }
            // A stale send leaves request alone, since updateEligibility already cleared it and a
            // newer send may own it.
            if (!eligible || generation != currentGeneration) return@launch
            request = null
            if (identityPending) {
                identityPending = false
                send()
                return@launch
            }
            // isRetry limits each send to one retry: with defaults, a Retryable result retries 60
            // seconds later, and a second Retryable waits for the next periodic send.
            if (outcome == PresenceHeartbeatOutcome.Retryable && !isRetry) {
                retry = scope.launch {
                    delay(retryMillis)
                    if (eligible && generation == currentGeneration) {
                        retry = null
                        send(isRetry = true)
                    }
                }
            }
        }
        request = job
        job.start()
    }
}
