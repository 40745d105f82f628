/*
 * Generic serializable response wrapper: the message, the payload of type T and the code each
 * decode as null when missing.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApiEnvelope<T>(
    val message: String? = null,
    val data: T? = null,
    val code: String? = null
)
