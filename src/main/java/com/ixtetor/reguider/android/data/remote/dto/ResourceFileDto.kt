package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 资源文件 DTO
 */
@Serializable
data class ResourceFileDto(
    @SerialName("title") val title: String = "",
    @SerialName("key") val key: String = "",
    @SerialName("type") val type: String = "",
    @SerialName("subtitleId") val subtitleId: String? = null
)
