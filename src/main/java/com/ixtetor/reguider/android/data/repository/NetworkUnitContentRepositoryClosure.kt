package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import kotlin.jvm.internal.FunctionReferenceImpl

internal class NetworkUnitContentRepositoryClosure(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    TokenManager::class.java,
    "getToken",
    "getToken()Ljava/lang/String;",
    0
), () -> String {
    override fun invoke(): String {
        return (receiver as TokenManager).getToken()
    }
}
