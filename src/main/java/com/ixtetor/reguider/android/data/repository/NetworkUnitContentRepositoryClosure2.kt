/*
 * Wraps a TokenManager as a no-argument function that calls its notifySessionExpired each time it
 * is invoked.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager

internal class NetworkUnitContentRepositoryClosure2(private val receiver: TokenManager) : () -> Unit {
    override fun invoke(): Unit {
        return receiver.notifySessionExpired()
    }
}
