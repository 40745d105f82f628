/*
 * On close, it picks one entitlement action from the loaded order and the session's client status,
 * then always calls onClose.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import androidx.compose.runtime.State
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPayClientStatus
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySession
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore

// Updates the pending entitlement sync for the session, then closes the screen.
internal class WechatPayResultScreenWechatPayResultScreenClosure2x1x1x6x1(
    private val session: WechatPaySession,
    private val onClose: () -> Unit,
    private val uiState: State<WechatPayResultUiState>,
) : () -> Unit {
    override fun invoke() {
        // Cases are checked in order, so a successful order notifies at once even if the client
        // also reported success.
        when {
            uiState.value.order?.isSuccessful == true -> {
                WechatPaySessionStore.notifyEntitlementUpdated()
            }

            // Client success with no final order yet (null or non-terminal) defers the check to a
            // sync keyed by the trade number.
            session.clientStatus == WechatPayClientStatus.CLIENT_SUCCESS &&
                uiState.value.order?.isTerminal != true -> {
                WechatPaySessionStore.scheduleEntitlementSync(session.outTradeNo)
            }

            else -> {
                WechatPaySessionStore.clearPendingEntitlementSync()
            }
        }
        onClose()
    }
}
