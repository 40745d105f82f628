/*
 * Covers unlocking a book. A logged-out reader is sent to login, and a logged-in reader follows a
 * WeChat Pay order from creation to an unlocked book. With no WeChat app under Robolectric, the
 * test plays WeChat's part itself. It marks the payment session waiting, launches
 * WXPayEntryActivity with an answer, then marks the order paid on the backend and lets the page's
 * poll see it.
 */
package com.ixtetor.reguider.android.app

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.ixtetor.reguider.android.MainActivity
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderStatus
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore
import com.ixtetor.reguider.android.wxapi.WXPayEntryActivity
import com.ixtetor.reguider.android.wxapi.wechatPayAnswer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @get:Rule val compose: AppRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theOfferAsksALoggedOutReaderToLogIn() {
        TestBackend.server
        compose.acceptPrivacy()
        compose.openBook("Reading Explorer 1")
        compose.tap("去解锁 →")
        compose.awaitText("¥68.00") // the product's displayPrice, with the page's own currency sign
        compose.tap("登录后解锁")
        compose.awaitText("需要登录")
        compose.tap("去登录")
        compose.awaitText("获取验证码")
    }

    @Test
    fun aPaidOrderUnlocksTheBook() {
        val server = TestBackend.server
        compose.acceptPrivacy()
        compose.logInThroughSetting("13911110601")
        // The user id is needed later to find the orders this login created at the backend.
        val userId = TokenManager.sessionState.value.user!!.id
        compose.openBook("Reading Explorer 1")
        compose.tap("去解锁 →")

        // No WeChat app here: the order exists at the backend, the launch fails.
        compose.tap("立即解锁 →")
        compose.awaitText("当前设备未安装微信")
        // single() fails unless the unlock tap created exactly one order for this user.
        val order = server.ordersOf(userId).single()
        assertEquals("RE1", order.bookKey)

        // Where WeChat is installed the launcher marks the session waiting after sendReq; WeChat then answers.
        WechatPaySessionStore.markWaiting(
            WechatPayOrder(false, order.outTradeNo, PaymentOrderStatus.PENDING, "wx0000000000000000", "1900000000", order.prepayId, "Sign=WXPay", "n", "1", "s")
        )
        // Setting up WXPayEntryActivity with wechatPayAnswer(0) delivers WeChat's answer. The
        // backend still reports the order as pending, so the page stays in its confirming state.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatPayAnswer(0)).setup()
        compose.awaitText("服务端状态：待支付")
        compose.onNodeWithText("支付结果确认中").assertExists()

        // The page polls the backend every 2 s.
        server.markOrderPaid(order.outTradeNo)
        // Advancing the main looper by two seconds lets one poll run and see the paid status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.awaitText("支付成功")
        compose.tap("返回书库")
        compose.awaitText("已购买") // the library refreshed on the entitlement
        compose.openBook("Reading Explorer 1")
        // The units no longer show the trial label once the entitlement reaches them. The payment
        // session must also have been cleared by the time payment succeeded.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("试用中").fetchSemanticsNodes().isEmpty() }
        assertTrue(WechatPaySessionStore.session.value == null)
    }
}
