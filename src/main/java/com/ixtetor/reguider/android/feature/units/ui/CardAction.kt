/*
 * Lists twelve card action values: three carry a TEACHING_ prefix, and one is COMING_SOON.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class CardAction {
    VOCABULARY, PREDICTION, START_JOURNEY, BACKGROUND, SKILLS, QUIZ,
    CRITICAL, WRITING,
    TEACHING_LESSON_SLIDES, TEACHING_READING_GUIDE, TEACHING_DEMO_VIDEO,
    COMING_SOON,
}
