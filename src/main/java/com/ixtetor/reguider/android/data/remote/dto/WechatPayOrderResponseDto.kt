/*
 * Reply to creating a payment order: alreadyPurchased, outTradeNo and status.
 */
package com.ixtetor.reguider.android.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * alreadyPurchased defaults to false when absent. Every other field is a nullable string: appId,
 * partnerId, prepayId, packageValue, nonceStr, timeStamp and sign.
 */
@Serializable
data class WechatPayOrderResponseDto(
    val alreadyPurchased: Boolean = false,
    val outTradeNo: String? = null,
    val status: String? = null,
    val appId: String? = null,
    val partnerId: String? = null,
    val prepayId: String? = null,
    val packageValue: String? = null,
    val nonceStr: String? = null,
    val timeStamp: String? = null,
    val sign: String? = null,
)
