/*
 * Wraps a TokenManager as a no-argument function that reads its current token on each call.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager

internal class NetworkUnitContentRepositoryClosure(private val receiver: TokenManager) : () -> String? {
    override fun invoke(): String? {
        return receiver.token
    }
}
