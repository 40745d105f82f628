/*
 * Holds a product's display data: nullable integer price amounts, an optional preformatted price,
 * and flags for whether paying is enabled and whether it is already purchased.
 */
package com.ixtetor.reguider.android.feature.payment.model

data class PaymentProduct(
    val bookKey: String,
    val productName: String,
    val productDesc: String,
    val originalPriceFen: Int?,
    val priceFen: Int?,
    val displayPrice: String?,
    val currency: String,
    val payEnabled: Boolean,
    val purchased: Boolean
)
