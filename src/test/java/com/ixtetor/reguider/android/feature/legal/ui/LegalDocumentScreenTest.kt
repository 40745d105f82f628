/*
 * Checks that the user agreement, fetched through the test backend, is shown with its Markdown
 * turned into styled text. The document is drawn into an Android TextView rather than a Compose
 * text node, so the test walks the activity's view tree to read it.
 */
package com.ixtetor.reguider.android.feature.legal.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.ixtetor.reguider.android.ComponentActivityRule
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.core.ui.ReGuiderTheme
import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegalDocumentScreenTest {
    @get:Rule(order = 0) val activityRule = ComponentActivityRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Gathers every TextView below the given view, depth-first; a non-TextView leaf adds nothing.
     */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theUserAgreementMarkdownIsRenderedAsText() {
        TestBackend.server
        compose.setContent { ReGuiderTheme { LegalDocumentScreen(type = LegalDocumentType.USER_AGREEMENT, onClose = {}) } }
        // Polls for up to 10 000 ms until a TextView holds the "服务内容" heading, which shows the
        // document has loaded.
        compose.waitUntil(10_000) {
            textViews(compose.activity.window.decorView).any { it.text.contains("服务内容") }
        }
        val text = textViews(compose.activity.window.decorView).first { it.text.contains("服务内容") }.text.toString()
        // Fails if raw heading "## " or bold "**" markers survive; the rendered text itself is the
        // failure message.
        assertFalse(text, text.contains("## ") || text.contains("**"))
    }
}
