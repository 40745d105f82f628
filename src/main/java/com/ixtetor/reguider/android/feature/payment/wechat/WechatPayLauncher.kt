/*
 * Checks a WeChat Pay order and hands it to the installed WeChat app. Each required field must be
 * non-blank, or a Failure naming that field is returned. Next, the API is created, WeChat's
 * presence and registration are checked, and a PayReq built from the same values is sent. Only a
 * send the SDK accepts records the order in WechatPaySessionStore as waiting, so a later result
 * has a session to update.
 */
package com.ixtetor.reguider.android.feature.payment.wechat

import android.content.Context
import android.util.Log
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

private const val PAYMENT_TAG = "WechatPayment"

object WechatPayLauncher {
    fun launch(context: Context, order: WechatPayOrder): WechatPayLaunchResult {
        // outTradeNo is checked but not kept, because PayReq never carries it; the log line and
        // markWaiting read it from the order.
        order.outTradeNo.requireField() ?: return WechatPayLaunchResult.Failure("缺少订单号")
        val appId = order.appId.requireField() ?: return WechatPayLaunchResult.Failure("缺少微信 appId")
        val partnerId =
            order.partnerId.requireField() ?: return WechatPayLaunchResult.Failure("缺少商户号")
        val prepayId =
            order.prepayId.requireField() ?: return WechatPayLaunchResult.Failure("缺少预支付单号")
        val packageValue =
            order.packageValue.requireField() ?: return WechatPayLaunchResult.Failure("缺少 packageValue")
        val nonceStr =
            order.nonceStr.requireField() ?: return WechatPayLaunchResult.Failure("缺少 nonceStr")
        val timeStamp =
            order.timeStamp.requireField() ?: return WechatPayLaunchResult.Failure("缺少 timeStamp")
        val sign = order.sign.requireField() ?: return WechatPayLaunchResult.Failure("缺少签名")
        Log.i(PAYMENT_TAG, "launch wxpay: appId=$appId, checkSignature=true")

        // The true flag turns on the SDK's signature check, which the log line above reports.
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        // registerApp fails without WeChat (its signature check), so ask whether it is installed first.
        if (!api.isWXAppInstalled) return WechatPayLaunchResult.Failure("当前设备未安装微信")
        if (!api.registerApp(appId)) return WechatPayLaunchResult.Failure("注册微信支付失败")

        val request = PayReq().apply {
            this.appId = appId
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.packageValue = packageValue
            this.nonceStr = nonceStr
            this.timeStamp = timeStamp
            this.sign = sign
        }
        val sent = api.sendReq(request)
        Log.i(PAYMENT_TAG, "send wxpay request: outTradeNo=${order.outTradeNo}, prepayId=$prepayId, sent=$sent")
        if (!sent) return WechatPayLaunchResult.Failure("拉起微信支付失败")

        // This runs only after sendReq returns true, so a failed launch leaves any earlier stored
        // session as it was.
        WechatPaySessionStore.markWaiting(order)
        return WechatPayLaunchResult.Started
    }

    /**
     * Null and blank are both treated as missing: for example, "  " becomes null, so the elvis
     * branch returns the Failure.
     */
    private fun String?.requireField(): String? = this?.takeIf { it.isNotBlank() }
}
