/*
 * Holds an order's state and payment parameters; all but the purchase flag and status are nullable
 * strings.
 */
package com.ixtetor.reguider.android.feature.payment.model

data class WechatPayOrder(
    val alreadyPurchased: Boolean,
    val outTradeNo: String?,
    val status: PaymentOrderStatus,
    val appId: String?,
    val partnerId: String?,
    val prepayId: String?,
    val packageValue: String?,
    val nonceStr: String?,
    val timeStamp: String?,
    val sign: String?,
)
