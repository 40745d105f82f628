/*
 * Drives the course stage list and the stage detail screen, whose article is shown in an Android
 * WebView. A state holder swaps between the two screens to act as navigation. Robolectric shadows
 * expose the WebView's last loaded URL, its client and the intents the activity started. Two
 * helpers find the WebView in the view tree and build fake main-frame requests that can be fed
 * straight into the client callbacks.
 */
package com.ixtetor.reguider.android.feature.course.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.course.mock.MockCoursesProvider
import com.ixtetor.reguider.android.feature.course.model.Course
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CourseScreensTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Searches depth-first from the window's decor view and returns the first WebView found, or
     * null when none is attached.
     */
    private fun webView(view: View = compose.activity.window.decorView): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Marks the request as a main-frame GET with a user gesture and no headers, so the client
     * treats it as top-level navigation.
     */
    private fun mainFrameRequest(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun stagesAreNumberedFromOneAndOpenTheirArticle() {
        // null shows the list; a selected Course shows its detail, and the back callback resets
        // the state to null.
        val selected = mutableStateOf<Course?>(null)
        compose.setContent {
            ReGuiderTheme {
                val course = selected.value
                if (course == null) {
                    CourseListScreen(MockCoursesProvider.courseStages(), onCourseClick = { selected.value = it })
                } else {
                    CourseDetailScreen(course, onBackToCourses = { selected.value = null })
                }
            }
        }
        // Stage badges start at 1: "1" to "3" exist and "0" does not.
        listOf("1", "2", "3").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("0").assertDoesNotExist()

        // Tapping the second stage's title opens its detail, so the header must read "STEP 2".
        compose.onNodeWithText("引导输出").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("STEP 2 · 引导输出").assertExists()
        // The article URL must already have been handed to the WebView once the detail is idle.
        assertEquals("https://articles.example/guide/guided-output", shadowOf(webView()).lastLoadedUrl)

        compose.onNodeWithText("返回").performClick()
        // The list is back, so the third stage's title is visible again.
        compose.onNodeWithText("检验效果").assertExists()
    }

    @Test
    fun aFailedPageCanBeReloadedAndOffSiteLinksOpenOutside() {
        val course = MockCoursesProvider.courseStages().first()
        compose.setContent { ReGuiderTheme { CourseDetailScreen(course, onBackToCourses = {}) } }
        compose.waitForIdle()
        val webView = webView()!!
        val client = shadowOf(webView).webViewClient

        // A main-frame error with a null error object must produce the generic "未知错误" message.
        client.onReceivedError(webView, mainFrameRequest(course.articleUrl), null)
        compose.onNodeWithText("加载失败：未知错误").assertExists()
        // Loading about:blank first means the next assertion can only pass if the reload button
        // really loads the article URL again.
        webView.loadUrl("about:blank")
        compose.onNodeWithText("重新加载").performClick()
        compose.waitForIdle()
        assertEquals(course.articleUrl, shadowOf(webView).lastLoadedUrl)

        // A link to another host returns true, meaning the WebView does not load it; an
        // ACTION_VIEW intent with that URL is started instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, mainFrameRequest("https://other.example/page")))
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://other.example/page", intent.dataString)
    }
}
