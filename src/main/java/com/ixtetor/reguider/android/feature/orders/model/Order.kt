package com.ixtetor.reguider.android.feature.orders.model

/**
 * 订单领域模型。
 */
data class Order(
    val id: String,
    val orderNo: String,
    val createTime: String,
    val amount: Double,
    val currency: String,
    val status: OrderStatus,
    val productName: String,
    val productDesc: String,
    val bookKey: String?,
    /** 产品封面图 URL */
    val productImageUrl: String?,
)
