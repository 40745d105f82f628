/*
 * An immutable user profile record that kotlinx.serialization can encode and decode.
 */
package com.ixtetor.reguider.android.core.auth

import kotlinx.serialization.Serializable

/**
 * Only id is required; fields absent from the input take the defaults below.
 */
@Serializable
data class UserProfile(
	val id: String,
	val nickname: String? = null,
	val avatar: String? = null,
	val phoneNumber: String = "",
	val level: Int = 0,
	val levelName: String = "",
	val admin: Boolean = false,
)
