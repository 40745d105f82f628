package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 登录请求 DTO。
 */
@Serializable
data class LoginRequestDto(
    val phoneNumber: String,
    val code: String,
    val deviceId: String,
    val deviceName: String
)
