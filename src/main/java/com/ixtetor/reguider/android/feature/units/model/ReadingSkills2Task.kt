/*
 * Immutable task record: en and feedbackEn are required, while the Cn fields and hints may be
 * null; path is a list, pathCn a single string.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2Task(
    val id: Int,
    val target: String,
    val en: String,
    val cn: String?,
    val feedbackEn: String,
    val feedbackCn: String?,
    val path: List<String>,
    val pathCn: String?,
    val hintEn: String?,
    val hintCn: String?,
    val wrongFeedbackEn: String?,
    val wrongFeedbackCn: String?,
)
