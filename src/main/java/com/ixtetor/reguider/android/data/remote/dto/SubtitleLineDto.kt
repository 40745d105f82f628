/*
 * One serializable subtitle line; missing fields decode to time zero, empty textEN and null
 * textCN.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubtitleLineDto(
    val startTime: Double = 0.0,
    val textEN: String = "",
    val textCN: String? = null,
)
