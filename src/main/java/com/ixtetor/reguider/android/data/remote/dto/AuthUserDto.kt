/*
 * Holds a user record decoded with kotlinx.serialization, where only id is required and absent
 * keys take the listed defaults.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthUserDto(
    val id: String,
    val nickname: String? = null,
    val avatar: String? = null,
    val phoneNumber: String = "",
    val level: Int = 0,
    val levelName: String = "",
    /** 管理员 */
    val admin: Boolean = false
)
