/*
 * Holds one feedback message, made of a title, English text, optional Chinese text and a status,
 * and derives both of its display colors from that status.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.ui.graphics.Color

internal data class ReadingSkills2Feedback(
    val title: String,
    val en: String,
    val cn: String?,
    val status: ReadingSkills2FeedbackStatus
) {
    /**
     * Accent color for the status: SUCCESS and FAILURE use the theme's Green and Red, and INFO
     * uses the theme's Blue.
     */
    val accentColor: Color
        get() = when (status) {
            ReadingSkills2FeedbackStatus.SUCCESS -> ReadingSkills2Theme.Green
            ReadingSkills2FeedbackStatus.FAILURE -> ReadingSkills2Theme.Red
            ReadingSkills2FeedbackStatus.INFO -> ReadingSkills2Theme.Blue
        }

    /**
     * Body text color: SUCCESS uses a literal green rather than the theme's Green, FAILURE uses
     * the theme's Red, and INFO uses Navy.
     */
    val bodyColor: Color
        get() = when (status) {
            ReadingSkills2FeedbackStatus.SUCCESS -> Color(0xFF2F7B3F)
            ReadingSkills2FeedbackStatus.FAILURE -> ReadingSkills2Theme.Red
            ReadingSkills2FeedbackStatus.INFO -> ReadingSkills2Theme.Navy
        }

    /**
     * Each factory fixes the status, so callers pass only the texts, and cn may be null.
     */
    companion object {
        fun success(title: String, en: String, cn: String?): ReadingSkills2Feedback =
            ReadingSkills2Feedback(title, en, cn, ReadingSkills2FeedbackStatus.SUCCESS)

        fun failure(title: String, en: String, cn: String?): ReadingSkills2Feedback =
            ReadingSkills2Feedback(title, en, cn, ReadingSkills2FeedbackStatus.FAILURE)

        fun info(title: String, en: String, cn: String?): ReadingSkills2Feedback =
            ReadingSkills2Feedback(title, en, cn, ReadingSkills2FeedbackStatus.INFO)
    }
}
