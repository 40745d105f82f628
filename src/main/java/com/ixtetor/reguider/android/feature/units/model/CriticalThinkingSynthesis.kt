/*
 * Closes an exercise with a main idea, a takeaway and an optional thinking path.
 */
package com.ixtetor.reguider.android.feature.units.model

data class CriticalThinkingSynthesis(
    val thinkingPath: CriticalThinkingThinkingPath?,
    val mainIdea: LocalizedText,
    val takeaway: LocalizedText
)
