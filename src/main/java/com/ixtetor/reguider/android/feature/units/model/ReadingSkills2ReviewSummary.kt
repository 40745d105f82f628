/*
 * Gathers a review's optional bilingual title with labelled pair and list sections, any of which
 * may be absent.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2ReviewSummary(
  val titleEn: String?,
  val titleCn: String?,
  val skillMove: ReadingSkills2ReviewPair?,
  val articlePattern: ReadingSkills2ReviewPair?,
  val keyClues: ReadingSkills2ReviewList?,
  val commonMistake: ReadingSkills2ReviewPair?,
)
