/*
 * Wraps the text-pair steps in one list, which keeps their order.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2ReadingPath(
    val steps: List<ReadingSkills2TextPair>
)
