/*
 * Receives WeChat's callback after a payment. The activity builds an IWXAPI with the current pay
 * session's app id and hands it the launching intent. For a pay response, it forwards the error
 * code and message to WechatPaySessionStore. An intent the API rejects, a request, and a response
 * all end in finish().
 */
package com.ixtetor.reguider.android.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat calls this activity back with the pay result; it records the answer and finishes. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wxApi = WXAPIFactory.createWXAPI(this, WechatPaySessionStore.session.value?.appId)
        api = wxApi
        if (!wxApi.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A later intent reuses the same API. If that API was never built or rejects the intent,
        // the activity closes.
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPaySessionStore.onWechatResult(resp.errCode, resp.errStr)
        }
        finish()
    }
}
