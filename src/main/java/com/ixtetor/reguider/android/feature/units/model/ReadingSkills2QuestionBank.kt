/*
 * Groups a list of questions under strategy and instruction texts, each of which may be null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2QuestionBank(
    val strategy: String?,
    val strategyCn: String?,
    val instructionEn: String?,
    val instructionCn: String?,
    val questions: List<ReadingSkills2Question>
)
