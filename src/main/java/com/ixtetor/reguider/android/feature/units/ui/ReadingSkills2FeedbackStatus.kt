/*
 * Outcomes a feedback message can carry; each one selects that message's accent and body colors.
 */
package com.ixtetor.reguider.android.feature.units.ui

internal enum class ReadingSkills2FeedbackStatus {
    SUCCESS,
    FAILURE,
    INFO
}
