/*
 * Immutable snapshot of the offer screen: the loaded product and its load error, plus order
 * creation progress and error, the latest order and one pending launch.
 */
package com.ixtetor.reguider.android.feature.books.ui

import com.ixtetor.reguider.android.feature.payment.model.PaymentProduct
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder

data class ProductOfferUiState(
    val product: PaymentProduct? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isCreatingOrder: Boolean = false,
    val createOrderErrorMessage: String? = null,
    val latestOrder: WechatPayOrder? = null,
    val orderToLaunch: WechatPayOrder? = null,
)
