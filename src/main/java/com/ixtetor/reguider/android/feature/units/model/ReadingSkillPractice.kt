/*
 * Bundles one reading skill's text fields with its lists of tips, article paragraphs and tasks,
 * compared by value as a data class.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkillPractice(
    val readingSkill: String,
    val category: String,
    val iconClass: String,
    val description: String,
    val tips: List<ReadingSkillTip>,
    val article: List<ReadingSkillArticleParagraph>,
    val tasks: List<ReadingSkillTask>
)
