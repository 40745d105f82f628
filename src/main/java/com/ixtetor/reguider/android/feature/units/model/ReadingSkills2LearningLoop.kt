/*
 * Holds optional English and Chinese titles plus the ordered learning steps.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2LearningLoop(
  val titleEn: String?,
  val titleCn: String?,
  val steps: List<ReadingSkills2LearningStep>,
)
