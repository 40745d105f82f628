/*
 * Walks one reader's path through MainActivity under Robolectric. It accepts privacy, opens a
 * book's units and an article, views its Vocabulary section and goes back. It then logs in by SMS
 * from the Setting tab. Every click by text is followed by a wait, because each screen fills in
 * only after the backend answers.
 */
package com.ixtetor.reguider.android

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppEndToEndTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 15 s until at least one node shows the text. With substring set to true, a
     * partial match also counts.
     */
    private fun AndroidComposeTestRule<*, *>.waitFor(text: String, substring: Boolean = false) =
        waitUntil(15_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun fromPrivacyThroughTheLibraryToAnArticlePageThenLogin() {
        val server = TestBackend.server
        compose.onNodeWithText("同意并继续").performClick()
        compose.waitFor("Reading Explorer 1")
        compose.onNodeWithText("Reading Explorer 2").assertExists()

        compose.onNodeWithText("Reading Explorer 1").performClick()
        compose.waitFor("Unit 1 Green Cities")
        // The units list composes rows lazily. The article title may not exist yet, so this
        // scrolls the container holding the unit heading until the title's node is composed.
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Unit 1 Green Cities")))
            .performScrollToNode(hasText("The Garden on the Roof"))
        compose.onNodeWithText("The Garden on the Roof").performClick()
        compose.waitFor("Vocabulary")
        compose.onNodeWithText("Vocabulary").performClick()
        compose.waitFor("doubt")
        compose.onNodeWithText("Back").performClick()
        compose.waitFor("Prediction")

        compose.onNodeWithText("Setting").performClick()
        compose.onNodeWithText("登录 / 注册").performClick()
        val phone = "13800001234"
        compose.onNodeWithText("手机号").performTextInput(phone)
        compose.onNodeWithText("获取验证码").performClick()
        // The backend records a code only once the SMS request reaches it. Until then smsCode
        // returns null, and the !! on the next line depends on this wait.
        compose.waitUntil(15_000) { server.smsCode(phone) != null }
        compose.onNodeWithText("验证码").performTextInput(server.smsCode(phone)!!)
        // onNode needs exactly one toggleable node on screen, which is the agreement box that
        // login requires.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("登录").performClick()
        // Login shows up as the masked phone. The first three digits of 13800001234 and its last
        // four sit around four asterisks.
        compose.waitFor("138****1234")
    }
}
