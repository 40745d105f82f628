/*
 * Review summary of a reading skill: optional titles, the skillMove, articlePattern and
 * commonMistake pairs, and a keyClues list, each nullable.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ReadingSkills2ReviewSummaryDto(
    val titleEn: String? = null,
    val titleCn: String? = null,
    val skillMove: ReadingSkills2ReviewPairDto? = null,
    val articlePattern: ReadingSkills2ReviewPairDto? = null,
    val keyClues: ReadingSkills2ReviewListDto? = null,
    val commonMistake: ReadingSkills2ReviewPairDto? = null,
)
