/*
 * Maps each order state to a fixed Chinese display title through an exhaustive when.
 */
package com.ixtetor.reguider.android.feature.orders.model

/**
 * 订单状态及其展示文案。
 */
enum class OrderStatus {
    SUCCESS,
    PENDING,
    REFUNDED,
    ;

    val displayTitle: String
        get() =
            when (this) {
                SUCCESS -> "交易成功"
                PENDING -> "待支付"
                REFUNDED -> "已退款"
            }
}
