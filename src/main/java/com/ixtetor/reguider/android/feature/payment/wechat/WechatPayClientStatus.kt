/*
 * Where a WeChat Pay request stands on the client, before or after WeChat answers.
 */
package com.ixtetor.reguider.android.feature.payment.wechat

import kotlinx.serialization.Serializable

@Serializable
enum class WechatPayClientStatus {
    WAITING_WECHAT_RESULT,

    CLIENT_SUCCESS,

    CLIENT_CANCELLED,

    CLIENT_FAILED,
}
