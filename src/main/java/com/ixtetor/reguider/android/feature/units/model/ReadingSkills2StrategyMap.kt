/*
 * Groups an article's strategy sections, each optional, with the focus and overall sections given
 * as text pairs.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2StrategyMap(
  val skillFocus: ReadingSkills2TextPair?,
  val readingPath: ReadingSkills2ReadingPath?,
  val articleLogic: ReadingSkills2ArticleLogic?,
  val notice: ReadingSkills2Notice?,
  val overall: ReadingSkills2TextPair?,
)
