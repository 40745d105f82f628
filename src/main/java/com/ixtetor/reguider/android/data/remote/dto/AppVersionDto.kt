/*
 * Carries app version and update fields decoded by kotlinx.serialization.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys still decode; only releaseNote may be null.
 */
@Serializable
data class AppVersionDto(
    val platform: String = "",
    val latestVersion: String = "",
    val minSupportedVersion: String = "",
    val updateUrl: String = "",
    val releaseNote: String? = null,
    val forceUpdate: Boolean = false,
)
