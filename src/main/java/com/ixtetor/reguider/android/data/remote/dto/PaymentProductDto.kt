/*
 * Holds one payable product's names, prices and purchase flags, read or written through
 * kotlinx.serialization.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Keys missing from input get these defaults: null prices, currency "CNY", and false for
 * payEnabled and purchased.
 */
@Serializable
data class PaymentProductDto(
    val bookKey: String,
    val productName: String,
    val productDesc: String,
    val originalPriceFen: Int? = null,
    val priceFen: Int? = null,
    val displayPrice: String? = null,
    val currency: String = "CNY",
    val payEnabled: Boolean = false,
    val purchased: Boolean = false,
)
