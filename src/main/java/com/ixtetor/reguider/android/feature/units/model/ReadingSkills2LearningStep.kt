/*
 * One step: key, required English label, and optional Chinese label, focus and description.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2LearningStep(
  val key: String,
  val en: String,
  val cn: String?,
  val focusEn: String?,
  val focusCn: String?,
  val descriptionEn: String?,
  val descriptionCn: String?,
)
