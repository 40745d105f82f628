package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.orders.model.Order

/**
 * 订单仓库接口
 * 定义订单列表的查询方法
 */
interface OrderRepository {

    /** 获取当前用户的订单列表 */
    suspend fun getOrders(): List<Order>
}
