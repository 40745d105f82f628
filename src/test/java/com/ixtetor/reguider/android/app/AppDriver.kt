package com.ixtetor.reguider.android.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.ixtetor.reguider.android.MainActivity
import com.ixtetor.reguider.android.TestBackend

/** Drives the running app (MainActivity) the way a reader does. */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * On timeout, fails with every text on screen. For example: "'Vocabulary' not shown; on screen:
 * [Back, Prediction]".
 */
fun AppRule.awaitText(text: String) = try {
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    val shown = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
    throw AssertionError("'$text' not shown; on screen: " + shown.flatMap { it.config[SemanticsProperties.Text] }, e)
}

fun AppRule.tap(text: String) {
    // onNodeWithText fails at once if the node is missing, so wait for it first.
    awaitText(text)
    onNodeWithText(text).performClick()
    // Lets the click's recomposition settle before the next step.
    waitForIdle()
}

/** A tab of the bottom bar (the library's heading also reads "Library"). */
fun AppRule.tab(name: String) {
    // The Tab role tells the bottom-bar tab apart from other nodes with the same text.
    onNode(hasText(name) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    waitForIdle()
}

/** Scrolls the units list to [text] (failing if it has none) and taps it. */
fun AppRule.scrollTo(text: String) {
    // The "Unit " descendant picks the units list over other scrollable nodes.
    onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Unit ", substring = true))).performScrollToNode(hasText(text))
}

fun AppRule.scrollAndTap(text: String) {
    scrollTo(text)
    tap(text)
}

/** A fresh app asks for privacy consent first; accepting shows the library. */
fun AppRule.acceptPrivacy() {
    tap("同意并继续")
    awaitText("Reading Explorer 1")
}

/** SMS login from the Setting tab with the code the stand-in sent; Mine then shows the masked phone. */
fun AppRule.logInThroughSetting(phone: String) {
    tab("Setting")
    tap("登录 / 注册")
    onNodeWithText("手机号").performTextInput(phone)
    tap("获取验证码")
    // Dismisses the dialog that follows the code request before the code is typed.
    tap("好的") // 验证码已发送
    onNodeWithText("验证码").performTextInput(TestBackend.server.smsCode(phone)!!)
    // onNode fails unless exactly one toggleable node is present.
    onNode(isToggleable()).performClick()
    tap("登录")
    // For example, "12345678901" shows as "123****8901".
    awaitText(phone.take(3) + "****" + phone.takeLast(4))
}

/** Library tab, then the book's units. */
fun AppRule.openBook(title: String) {
    tab("Library")
    tap(title)
    awaitText("Unit 1 Green Cities")
}
