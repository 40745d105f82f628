/*
 * Checks that WXPayEntryActivity records WeChat's pay answer in WechatPaySessionStore and then
 * finishes. wechatPayAnswer has the WeChat SDK's MMessageActV2 build and send the intent, takes it
 * back from Robolectric's started-activity queue, and adds the token extra. Each round first marks
 * an order as waiting, then launches the activity with the answer.
 */
package com.ixtetor.reguider.android.wxapi

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderStatus
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPayClientStatus
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What WeChat sends back, built with the SDK's own message channel (WeChat adds its token key). */
fun wechatPayAnswer(errCode: Int, errStr: String? = null): Intent {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val bundle = Bundle()
    // toBundle writes the PayResp's errCode and errStr into the bundle the SDK sends.
    PayResp().apply { this.errCode = errCode; this.errStr = errStr }.toBundle(bundle)
    MMessageActV2.send(app, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        targetClassName = app.packageName + ".wxapi.WXPayEntryActivity"
        content = "weixin://sendresp?appid=wx0000000000000000"
        this.bundle = bundle
    })
    // nextStartedActivity returns the intent the send just started, captured by the application's
    // shadow instead of launched.
    return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
}

@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    private fun waitForWechat(outTradeNo: String) = WechatPaySessionStore.markWaiting(
        WechatPayOrder(false, outTradeNo, PaymentOrderStatus.PENDING, "wx0000000000000000", "p", "prepay", "Sign=WXPay", "n", "1", "s")
    )

    @Test
    fun wechatsAnswersAreRecordedAndTheActivityFinishes() {
        // One round per answer: 0 is success, -2 cancelled, -1 failed.
        for ((errCode, status) in listOf(0 to WechatPayClientStatus.CLIENT_SUCCESS, -2 to WechatPayClientStatus.CLIENT_CANCELLED, -1 to WechatPayClientStatus.CLIENT_FAILED)) {
            // Each round waits on its own order number, such as T-2, so one round does not reuse
            // the last round's order.
            waitForWechat("T$errCode")
            // setup() runs create, start and resume, so the activity has handled the intent before
            // the assertions.
            val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatPayAnswer(errCode, "err $errCode")).setup().get()
            // !! assumes the store holds a session once the activity has handled the answer.
            val session = WechatPaySessionStore.session.value!!
            assertEquals(status, session.clientStatus)
            assertEquals(errCode, session.errCode)
            assertTrue(session.shouldShowResultPage)
            assertTrue(activity.isFinishing)
        }
    }
}
