/*
 * Holds one transfer topic decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * properties and nesting its section DTOs.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys still decode: text fields become empty or null,
 * and sections an empty list.
 */
@Serializable
data class ReadingSkills2TransferTopicDto(
    val id: String = "",
    @SerialName("topic_en") val topicEn: String = "",
    @SerialName("topic_cn") val topicCn: String? = null,
    @SerialName("prompt_en") val promptEn: String? = null,
    @SerialName("prompt_cn") val promptCn: String? = null,
    val sections: List<ReadingSkills2TransferSectionDto> = emptyList()
)
