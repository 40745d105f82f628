/*
 * Immutable topic: id, topicEn and the sections list are required; topicCn and both prompts may be
 * null.
 */
package com.ixtetor.reguider.android.feature.units.model

data class ReadingSkills2TransferTopic(
    val id: String,
    val topicEn: String,
    val topicCn: String?,
    val promptEn: String?,
    val promptCn: String?,
    val sections: List<ReadingSkills2TransferSection>,
)
