package com.ixtetor.reguider.android.feature.payment.wechat

private const val PREFS_NAME = "wechat_pay_session"

private const val KEY_SESSION = "session"

private const val KEY_PENDING_ENTITLEMENT_SYNC_OUT_TRADE_NO = "pending_entitlement_sync_out_trade_no"
