/*
 * Singleton callback that clears the stored WeChat Pay session through the session store object.
 */
package com.ixtetor.reguider.android.feature.update.ui

import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore

/**
 * 清除微信支付会话。
 */
internal object AppRootScreenAppRootScreenClosure4 : () -> Unit {
    override fun invoke() {
        WechatPaySessionStore.clear()
    }
}
