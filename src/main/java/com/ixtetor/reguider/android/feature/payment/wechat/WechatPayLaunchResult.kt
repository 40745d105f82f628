/*
 * Outcome of launching WeChat Pay: started, or failed with a message.
 */
package com.ixtetor.reguider.android.feature.payment.wechat

sealed interface WechatPayLaunchResult {
    data object Started : WechatPayLaunchResult

    data class Failure(val message: String) : WechatPayLaunchResult
}
