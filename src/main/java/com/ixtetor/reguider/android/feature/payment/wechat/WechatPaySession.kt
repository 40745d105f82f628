/*
 * One WeChat Pay attempt as stored JSON, stamped with the time it was built.
 */
package com.ixtetor.reguider.android.feature.payment.wechat

import kotlinx.serialization.Serializable

@Serializable
data class WechatPaySession(
    val outTradeNo: String,
    val appId: String,
    val clientStatus: WechatPayClientStatus,
    val errCode: Int? = null,
    val errStr: String? = null,
    val updatedAt: Long = System.currentTimeMillis(),
) {
    /**
     * True once WeChat's answer has been recorded, whatever the outcome.
     */
    val shouldShowResultPage: Boolean
        get() = clientStatus != WechatPayClientStatus.WAITING_WECHAT_RESULT
}
