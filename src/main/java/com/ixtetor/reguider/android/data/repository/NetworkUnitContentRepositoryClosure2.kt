package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import kotlin.jvm.internal.FunctionReferenceImpl

internal class NetworkUnitContentRepositoryClosure2(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    TokenManager::class.java,
    "notifySessionExpired",
    "notifySessionExpired()V",
    0
), () -> Unit {
    override fun invoke(): kotlin.Unit {
        return (receiver as TokenManager).notifySessionExpired()
    }
}
