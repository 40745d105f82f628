/*
 * Exercises the "mine" settings screen: the logged-in header, logout, account deletion and the
 * version footer that opens the about page. Sessions come from the SMS login flow against the test
 * server, and results are checked on both sides, through TokenManager's session state and the
 * server's user and token lookups. `Mine` fills every callback except onOpenAbout with no-ops, so
 * only the about test can observe navigation.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.config.AppInfo
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MineScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Requests an SMS code, reads it from the test server and logs in; `!!` fails if no code was
     * recorded.
     */
    private fun login(phone: String) = runBlocking {
        AppContainer.authRepository.sendSms(phone)
        AppContainer.authRepository.login(phone, TestBackend.server.smsCode(phone)!!, "d", "n")
    }

    private fun awaitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Scrolls the one scrollable container until a node with the text is composed, then returns
     * that node; onNode fails if more than one node can scroll.
     */
    private fun scrollTo(text: String): SemanticsNodeInteraction {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return compose.onNodeWithText(text)
    }

    @Composable
    private fun Mine(onOpenAbout: () -> Unit = {}) = MineScreen(
        onRequestLogin = {},
        onRequestFeedback = {},
        onOpenUserAgreement = {},
        onOpenPrivacyPolicy = {},
        onOpenAbout = onOpenAbout,
        onOpenOrders = {}
    )

    private fun showMine() = compose.setContent { ReGuiderTheme { Mine() } }

    @Test
    fun loggedInHeaderShowsTheMaskedPhoneAndLogoutEndsTheSession() {
        login("13500054001")
        // The token is kept before logout, so the test can confirm afterwards that the server no
        // longer maps it to a user.
        val token = TokenManager.token!!
        showMine()
        // The masked phone keeps the first three and last four digits: 13500054001 becomes
        // 135****4001.
        awaitText("135****4001")

        scrollTo("退出登录").performClick()
        awaitText("登录 / 注册")
        assertFalse(TokenManager.sessionState.value.isLoggedIn)
        assertNull(TestBackend.server.userOfToken(token))
    }

    @Test
    fun deleteAccountNeedsDeleteTyped() {
        val phone = "13500054002"
        login(phone)
        showMine()
        scrollTo("注销账号（永久删除）").performClick()

        // "DEL" is only a prefix, so confirming shows the error and the account must still exist
        // on the server.
        compose.onNodeWithText("请输入 DELETE").performTextInput("DEL")
        compose.onNodeWithText("确认注销").performClick()
        awaitText("请输入 DELETE 以确认注销账号")
        compose.onNodeWithText("好的").performClick()
        assertNotNull(TestBackend.server.userByPhone(phone))

        // Lowercase "delete" is accepted, so the check does not need upper case; the account is
        // removed and the session ends.
        compose.onNodeWithText("请输入 DELETE").performTextReplacement("delete")
        compose.onNodeWithText("确认注销").performClick()
        awaitText("登录 / 注册")
        assertNull(TestBackend.server.userByPhone(phone))
        assertFalse(TokenManager.sessionState.value.isLoggedIn)
    }

    @Test
    fun versionFooterOpensAboutAndBackReturns() {
        TestBackend.server
        // A local flag swaps between the about screen and the mine screen; each screen's callback
        // flips it.
        compose.setContent {
            var showAbout by remember { mutableStateOf(false) }
            ReGuiderTheme {
                if (showAbout) {
                    AboutScreen(onBack = { showAbout = false })
                } else {
                    Mine(onOpenAbout = { showAbout = true })
                }
            }
        }
        // The footer text is built from AppInfo.versionName, so the test follows whatever version
        // the build sets.
        scrollTo("REGuider v${AppInfo.versionName}").performClick()
        compose.onNodeWithText("REGuider").assertExists()
        compose.onNodeWithText("版本 ${AppInfo.versionName}").assertExists()

        compose.onNodeWithText("返回").performClick()
        compose.onNodeWithText("我的").assertExists()
    }
}
