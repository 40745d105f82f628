/*
 * Covers the order list screen's failure, empty and filled states, and the copy action on an order
 * number. Accounts are made by the SMS login flow against the test server, and an order is created
 * through the payment repository before the screen is composed. The tests rely on this repository
 * state, not on anything passed to the screen other than ownerId. The copy check reads the real
 * clipboard service and the last Robolectric toast.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.UserProfile
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderListScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Requests an SMS code, reads it back from the test server and logs in; `!!` fails if no code
     * was recorded.
     */
    private fun login(phone: String): UserProfile = runBlocking {
        AppContainer.authRepository.sendSms(phone)
        AppContainer.authRepository.login(phone, TestBackend.server.smsCode(phone)!!, "d", "n")
    }

    private fun awaitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun failureOffersRetryAndAnAccountWithoutOrdersShowsTheEmptyState() {
        TestBackend.server
        // With no one logged in, loading fails and the screen asks for login.
        compose.setContent { ReGuiderTheme { OrderListScreen(ownerId = "anonymous", onBack = {}) } }
        awaitText("请先登录")

        // The session now exists, so the retry succeeds; the new account has no orders, which
        // gives the empty state.
        login("13500053001")
        compose.onNodeWithText("重试").performClick()
        awaitText("暂无订单")
    }

    @Test
    fun anOrderIsListedAndItsNumberCopied() {
        val user = login("13500053002")
        // Creates an unpaid WeChat order for RE1, passing "test-orders-1" as the second argument,
        // so it is listed as "待支付".
        val order = runBlocking { AppContainer.paymentRepository.createWechatOrder("RE1", "test-orders-1") }
        compose.setContent { ReGuiderTheme { OrderListScreen(ownerId = user.id, onBack = {}) } }
        awaitText("Reading Explorer 1 全册")
        compose.onNodeWithText("待支付").assertExists()
        // The amount is shown with two decimals followed by the currency code.
        compose.onNodeWithText("68.00 CNY").assertExists()
        compose.onNodeWithText("订单号：${order.outTradeNo}").assertExists()

        // Copy must put the exact outTradeNo on the system clipboard and show a confirmation
        // toast.
        compose.onNodeWithText("复制").performClick()
        val clipboard = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(order.outTradeNo, clipboard.primaryClip?.getItemAt(0)?.text?.toString())
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast())
    }
}
