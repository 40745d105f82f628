/*
 * Tests LoginScreen on its own inside a bare ComponentActivity. ComponentActivityRule runs at
 * order 0, so that activity is registered before the compose rule at order 1 launches it. One test
 * walks three rejections, each closed through its dialog: a wrong phone, a missing agreement and a
 * wrong code. The other test logs in with the code the backend sent and checks the user that
 * TokenManager then holds.
 */
package com.ixtetor.reguider.android.feature.auth.ui

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Waits up to 10 s for the dialog's message, then presses its confirm button. A check whose
     * dialog never appears fails here.
     */
    private fun closeDialog(message: String) {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("好的").performClick()
        compose.waitForIdle()
    }

    @Test
    fun wrongPhoneMissingAgreementAndWrongCodeAreRejected() {
        TestBackend.server
        var loggedIn = false
        compose.setContent { ReGuiderTheme { LoginScreen(onBack = {}, onLoginSuccess = { loggedIn = true }) } }

        compose.onNodeWithText("手机号").performTextInput("12345678901")
        compose.onNodeWithText("获取验证码").performClick()
        closeDialog("请输入正确的手机号码")

        // Uses replacement rather than input because the field still holds the rejected number.
        compose.onNodeWithText("手机号").performTextReplacement("13500051001")
        // A code is typed but the agreement box stays unticked, so login stops at the agreement
        // check.
        compose.onNodeWithText("验证码").performTextInput("123456")
        compose.onNodeWithText("登录").performClick()
        closeDialog("请先同意用户协议与隐私政策")

        compose.onNode(isToggleable()).performClick()
        // With the agreement ticked, the request reaches the backend, which refuses the made-up
        // code.
        compose.onNodeWithText("登录").performClick()
        closeDialog("验证码错误")
        assertFalse(loggedIn)
        assertFalse(TokenManager.sessionState.value.isLoggedIn)
    }

    @Test
    fun smsCodeFromTheBackendLogsTheUserIn() {
        val server = TestBackend.server
        val phone = "13500051002"
        var loggedIn = false
        compose.setContent { ReGuiderTheme { LoginScreen(onBack = {}, onLoginSuccess = { loggedIn = true }) } }

        compose.onNodeWithText("手机号").performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        closeDialog("验证码已发送")
        compose.onNodeWithText("验证码").performTextInput(server.smsCode(phone)!!)
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("登录").performClick()

        // A successful login clears the form before it calls onLoginSuccess.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(phone).fetchSemanticsNodes().isEmpty() }
        assertTrue(loggedIn)
        assertEquals(phone, TokenManager.sessionState.value.user?.phoneNumber)
        // The session's user id must match the backend's record for this phone.
        assertEquals(server.userByPhone(phone)!!.id, TokenManager.sessionState.value.user?.id)
    }
}
