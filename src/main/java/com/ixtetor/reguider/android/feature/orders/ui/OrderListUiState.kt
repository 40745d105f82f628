package com.ixtetor.reguider.android.feature.orders.ui

import com.ixtetor.reguider.android.feature.orders.model.Order

/** 订单列表页的 UI 状态。 */
data class OrderListUiState(
    val orders: List<Order> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
