/*
 * Holds optional English and Chinese labels over a list of text pairs.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2ReviewList(
  val labelEn: String?,
  val labelCn: String?,
  val items: List<ReadingSkills2TextPair>,
)
