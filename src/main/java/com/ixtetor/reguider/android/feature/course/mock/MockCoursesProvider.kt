/*
 * Holds a fixed list of three Course entries that the course screens can show in order. Each entry
 * pairs its text (id, step label, tag, titles, article address) with four colors used for styling.
 * The list is built once, when the object is first used, and every call returns that same
 * instance, so all callers share it.
 */
package com.ixtetor.reguider.android.feature.course.mock

import androidx.compose.ui.graphics.Color
import com.ixtetor.reguider.android.feature.course.model.Course

object MockCoursesProvider {
    /**
     * List order follows the step labels STEP 1 to STEP 3. For the first two entries,
     * glowSecondary equals the next entry's accentColor; for example, the first entry's 0xFF007AFF
     * is the second entry's accent.
     */
    private val stages = listOf(
        Course(
            id = "self-study-input",
            stepLabel = "STEP 1",
            tag = "INPUT",
            title = "自学输入",
            shortTitle = "建立输入基线",
            articleUrl = "https://articles.example/guide/self-study-input",
            accentColor = Color(0xFF5E5CE6),
            softColor = Color(0xFFF2F0FF),
            glowPrimary = Color(0xFF5E5CE6),
            glowSecondary = Color(0xFF007AFF),
        ),
        Course(
            id = "guided-output",
            stepLabel = "STEP 2",
            tag = "OUTPUT",
            title = "引导输出",
            shortTitle = "把输入转成表达",
            articleUrl = "https://articles.example/guide/guided-output",
            accentColor = Color(0xFF007AFF),
            softColor = Color(0xFFEBF2FF),
            glowPrimary = Color(0xFF007AFF),
            glowSecondary = Color(0xFF34C759),
        ),
        Course(
            id = "quality-review",
            stepLabel = "STEP 3",
            tag = "REVIEW",
            title = "检验效果",
            shortTitle = "回看输出质量",
            articleUrl = "https://articles.example/guide/quality-review",
            accentColor = Color(0xFF34C759),
            softColor = Color(0xFFE8F7ED),
            glowPrimary = Color(0xFF34C759),
            glowSecondary = Color(0xFFFF9500),
        ),
    )

    /**
     * Hands out the shared list itself, not a copy; the List type exposes no way to change it.
     */
    fun courseStages(): List<Course> = stages
}
