/*
 * Holds the result screen's state; order stays null until it is loaded, and both flags default to
 * false.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderDetail

data class WechatPayResultUiState(
    val order: PaymentOrderDetail? = null,
    val isLoading: Boolean = false,
    val isPolling: Boolean = false,
    val errorMessage: String? = null,
)
