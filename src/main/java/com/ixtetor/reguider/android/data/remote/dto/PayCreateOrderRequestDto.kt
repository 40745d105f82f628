/*
 * Serializable request carrying a channel, a book key and an optional client request ID.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A missing clientRequestId decodes to null through its default.
 */
@Serializable
data class PayCreateOrderRequestDto(
    val channel: String,
    val bookKey: String,
    val clientRequestId: String? = null,
)
