/*
 * Keeps the current WeChat Pay session and a pending entitlement sync in StateFlows, mirrored to
 * private SharedPreferences. init must run first: until then prefs is null, so writes change only
 * the flows, and nothing is persisted or restored. markWaiting starts a session, and
 * onWechatResult turns WeChat's error code into a final status. scheduleEntitlementSync stores an
 * order number that is waiting for an entitlement refresh, and notifyEntitlementUpdated raises a
 * version counter and clears that number.
 */
package com.ixtetor.reguider.android.feature.payment.wechat

import android.content.Context
import android.content.SharedPreferences

import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

private const val PREFS_NAME = "wechat_pay_session"

private const val KEY_SESSION = "session"

private const val KEY_PENDING_ENTITLEMENT_SYNC_OUT_TRADE_NO = "pending_entitlement_sync_out_trade_no"

/** The WeChat Pay session in progress and the entitlement refresh it leads to, kept across restarts. */
object WechatPaySessionStore {
    /**
     * Stored JSON that has extra fields still decodes.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private var prefs: SharedPreferences? = null

    private val _session = MutableStateFlow<WechatPaySession?>(null)
    val session: StateFlow<WechatPaySession?> = _session.asStateFlow()

    private val _entitlementRefreshVersion = MutableStateFlow(0L)
    val entitlementRefreshVersion: StateFlow<Long> = _entitlementRefreshVersion.asStateFlow()

    private val _pendingEntitlementSyncOutTradeNo = MutableStateFlow<String?>(null)
    val pendingEntitlementSyncOutTradeNo: StateFlow<String?> = _pendingEntitlementSyncOutTradeNo.asStateFlow()

    fun init(context: Context) {
        val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs = preferences
        // A stored session that fails to decode becomes null instead of throwing.
        _session.value = preferences.getString(KEY_SESSION, null)?.let {
            runCatching { json.decodeFromString(WechatPaySession.serializer(), it) }.getOrNull()
        }
        _pendingEntitlementSyncOutTradeNo.value = preferences.getString(KEY_PENDING_ENTITLEMENT_SYNC_OUT_TRADE_NO, null)
    }

    fun markWaiting(order: WechatPayOrder) {
        save(
            WechatPaySession(
                outTradeNo = order.outTradeNo.orEmpty(),
                appId = order.appId.orEmpty(),
                clientStatus = WechatPayClientStatus.WAITING_WECHAT_RESULT,
            )
        )
    }

    /** WeChat's answer to the pay request: 0 success, -2 cancelled, anything else failed. */
    fun onWechatResult(errCode: Int, errStr: String?) {
        // With no session, for example after clear, the result is dropped.
        val current = _session.value ?: return
        // For example, errCode -1 maps to CLIENT_FAILED, and errStr is kept as given.
        val status = when (errCode) {
            0 -> WechatPayClientStatus.CLIENT_SUCCESS
            -2 -> WechatPayClientStatus.CLIENT_CANCELLED
            else -> WechatPayClientStatus.CLIENT_FAILED
        }
        // A fresh timestamp is needed because copy would keep the one set by markWaiting.
        save(current.copy(clientStatus = status, errCode = errCode, errStr = errStr, updatedAt = System.currentTimeMillis()))
    }

    fun clear() {
        save(null)
    }

    fun notifyEntitlementUpdated() {
        // Each call raises the counter by one, so observers of the StateFlow see a new value even
        // when nothing else has changed.
        _entitlementRefreshVersion.value += 1
        clearPendingEntitlementSync()
    }

    fun scheduleEntitlementSync(outTradeNo: String) {
        // apply writes to disk asynchronously while the flow updates at once; without init the
        // value exists only in memory.
        prefs?.edit()?.putString(KEY_PENDING_ENTITLEMENT_SYNC_OUT_TRADE_NO, outTradeNo)?.apply()
        _pendingEntitlementSyncOutTradeNo.value = outTradeNo
    }

    fun clearPendingEntitlementSync() {
        prefs?.edit()?.remove(KEY_PENDING_ENTITLEMENT_SYNC_OUT_TRADE_NO)?.apply()
        _pendingEntitlementSyncOutTradeNo.value = null
    }

    private fun save(session: WechatPaySession?) {
        prefs?.edit()?.apply {
            // A null session removes the key, so a later init restores no session.
            if (session == null) remove(KEY_SESSION)
            else putString(KEY_SESSION, json.encodeToString(WechatPaySession.serializer(), session))
        }?.apply()
        _session.value = session
    }
}
