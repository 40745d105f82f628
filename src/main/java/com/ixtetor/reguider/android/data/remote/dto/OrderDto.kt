/*
 * Holds one order record in the shape kotlinx.serialization encodes and decodes.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default is absent, while a missing currency, bookKey or
 * productImageUrl takes its default.
 */
@Serializable
data class OrderDto(
    val id: String,
    val orderNo: String,
    val createTime: String,
    val amount: Double,
    val currency: String = "",
    val status: String,
    val productName: String,
    val productDesc: String,
    val bookKey: String? = null,
    val productImageUrl: String? = null,
)
