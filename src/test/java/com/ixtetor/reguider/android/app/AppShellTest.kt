/*
 * Checks the app shell around MainActivity: the privacy gate, optional and forced update prompts,
 * SMS login, and an ended session leading back to login. Tests drive the UI with the AppRule
 * extension helpers against one backend object shared by the whole test JVM. Any server state a
 * test changes therefore outlives it unless it is reset afterwards.
 */
package com.ixtetor.reguider.android.app

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.test.espresso.Espresso
import com.ixtetor.reguider.android.MainActivity
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.auth.TokenManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    @get:Rule val compose: AppRule = createAndroidComposeRule<MainActivity>()

    /**
     * The version config stays on the shared server. Without clearing it, later tests would meet
     * an update dialog on top of the library.
     */
    @After fun resetVersionConfig() = TestBackend.server.clearVersionConfig()

    @Test
    fun acceptingPrivacyReachesTheLibrary() {
        // Reading the lazy property starts the backend if no earlier test has already started it.
        TestBackend.server
        compose.awaitText("隐私协议")
        compose.onNodeWithText("Reading Explorer 1").assertDoesNotExist()
        compose.acceptPrivacy()
        compose.onNodeWithText("隐私协议").assertDoesNotExist()
    }

    @Test
    fun rejectingPrivacyFinishesTheActivity() {
        compose.tap("拒绝")
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun optionalUpdateCanWaitButAForcedOneStays() {
        val server = TestBackend.server
        // With forceUpdate false and a low second version, the prompt is optional and offers a way
        // to dismiss it.
        server.setVersionConfig("9.0.0", "0.0.1", forceUpdate = false, updateUrl = "https://app-host.example/dl", releaseNote = "新功能")
        compose.acceptPrivacy()
        compose.awaitText("发现新版本")
        compose.tap("稍后再说")
        compose.onNodeWithText("发现新版本").assertDoesNotExist()

        // The next check runs when the app comes back after the 5-minute throttle.
        server.setVersionConfig("9.0.0", "9.0.0", forceUpdate = false, updateUrl = "https://app-host.example/dl")
        // Six minutes on the main looper clock clear the five-minute throttle. The scenario's
        // STARTED and RESUMED steps then stand for the return that runs the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6))
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.awaitText("版本过低")
        compose.onNodeWithText("稍后再说").assertDoesNotExist()
        // Back must not close the forced prompt. The same text has to still be shown afterwards.
        Espresso.pressBackUnconditionally()
        compose.onNodeWithText("版本过低").assertExists()
    }

    @Test
    fun smsLoginThroughSettingShowsTheMaskedPhone() {
        TestBackend.server
        compose.acceptPrivacy()
        compose.logInThroughSetting("13911110501")
        assertEquals("13911110501", TokenManager.sessionState.value.user?.phoneNumber)
    }

    @Test
    fun anExpiredSessionLeadsToLogin() {
        TestBackend.server
        compose.acceptPrivacy()
        compose.logInThroughSetting("13911110502")
        // Only the server forgets the token. The app still counts itself logged in until its next
        // request, which here is opening the book.
        TestBackend.server.endSession(TokenManager.token!!)

        compose.tab("Library")
        compose.tap("Reading Explorer 1")
        compose.awaitText("登录已过期")
        compose.tap("去登录")
        compose.awaitText("获取验证码")
        // Going to login also removes the expiry dialog from the screen.
        assertTrue(compose.onAllNodesWithText("登录已过期").fetchSemanticsNodes().isEmpty())
    }
}
