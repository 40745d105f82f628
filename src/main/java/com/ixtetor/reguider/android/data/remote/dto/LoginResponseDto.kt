package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * 登录响应 DTO。
 * 包含登录后返回的 token 和用户基本信息。
 */
@Serializable
data class LoginResponseDto(
    val token: String,
    val userInfo: AuthUserDto,
    val isNewUser: Boolean = false
)
