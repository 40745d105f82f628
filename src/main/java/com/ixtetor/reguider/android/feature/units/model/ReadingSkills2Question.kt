/*
 * Holds one question with its options, answerIndex and feedback texts; paragraphId, every Cn field
 * and both wrong-feedback fields may be null, while the rest are required.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2Question(
    val id: String,
    val paragraphId: String?,
    val skillPath: List<String>,
    val skillPathCn: String?,
    val promptEn: String,
    val promptCn: String?,
    val options: List<ReadingSkills2TextPair>,
    val answerIndex: Int,
    val feedbackEn: String,
    val feedbackCn: String?,
    val wrongFeedbackEn: String?,
    val wrongFeedbackCn: String?
)
