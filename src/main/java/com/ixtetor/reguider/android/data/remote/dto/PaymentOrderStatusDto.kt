/*
 * Holds a payment order's status as a kotlinx.serialization record, identified by outTradeNo.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Only outTradeNo is required, so decoding fails without it; any other absent field becomes null,
 * or false for entitled.
 */
@Serializable
data class PaymentOrderStatusDto(
    val channel: String? = null,
    val outTradeNo: String,
    val status: String? = null,
    val entitled: Boolean = false,
    val productType: String? = null,
    val productId: String? = null,
    val productName: String? = null,
    val amountFen: Int? = null,
    val currency: String? = null
)
