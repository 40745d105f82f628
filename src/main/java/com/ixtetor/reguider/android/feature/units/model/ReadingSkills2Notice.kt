/*
 * Wraps the notice entries as a list of text pairs.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2Notice(
  /** 注意事项条目（同一条目可能包含中英对照） */
  val items: List<ReadingSkills2TextPair>,
)
