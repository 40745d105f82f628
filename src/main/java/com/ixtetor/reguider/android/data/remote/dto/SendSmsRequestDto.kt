package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 发送短信请求体
 */
@Serializable
data class SendSmsRequestDto(
    @SerialName("phoneNumber") val phoneNumber: String,
    @SerialName("type") val type: String
)
