/*
 * Checks that feedback cannot be sent without a description, and that a full submission with one
 * attached picture reaches the test server. The image picker is answered through Robolectric: the
 * started activity-for-result is captured and given a file Uri of a PNG written to the cache
 * directory. After sending, the test waits for the success dialog, reads the stored feedback from
 * the server and confirms that dismissing the dialog calls onClose.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun descriptionIsRequiredAndASubmissionWithAPictureReachesTheBackend() {
        val server = TestBackend.server
        var closed = false
        compose.setContent { ReGuiderTheme { FeedbackScreen(onClose = { closed = true }) } }
        // The send button sits below the form, so it is scrolled into view before it is checked;
        // it is disabled while the description is empty.
        compose.onNodeWithText("发送反馈").performScrollTo().assertIsNotEnabled()

        val description = "书库页面加载慢 (feedback test)"
        compose.onNodeWithText("请输入描述").performTextInput(description)
        // The contact field is optional; it is filled in so the server record can be checked
        // afterwards.
        compose.onNodeWithText("请输入手机号/QQ/微信 (选填)").performTextInput("13500055001")

        // The + tile (the one clickable without text) opens the picker; the picker hands back a small PNG.
        val png = File(compose.activity.cacheDir, "picked.png")
        // Writes an 8×8 ARGB bitmap as a PNG, so the picker result points at a real image file.
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        compose.onNode(
            hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)
        ).performClick()
        // The click must have started an activity for result; its intent is answered with
        // RESULT_OK and data set to the PNG's file Uri.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Lets the screen take in the picked image before the send button is checked.
        compose.waitForIdle()
        compose.onNodeWithText("发送反馈").performScrollTo().assertIsEnabled().performClick()

        compose.waitUntil(10_000) { compose.onAllNodesWithText("提交成功").fetchSemanticsNodes().isNotEmpty() }
        // `single` fails on zero or several matches, so the description is made unique to this
        // test.
        val feedback = server.feedbacks.single { it.description == description }
        assertEquals("13500055001", feedback.contact)
        // Exactly the one picked picture must have been uploaded.
        assertEquals(1, feedback.images.size)
        // Dismissing the success dialog is what closes the screen.
        compose.onNodeWithText("好的").performClick()
        assertTrue(closed)
    }
}
