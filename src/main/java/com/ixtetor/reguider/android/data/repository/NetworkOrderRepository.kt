/*
 * Loads the signed-in user's orders and maps them to Order models. A token error clears the
 * session through TokenManager before the exception is thrown.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.network.ApiProtocolException
import com.ixtetor.reguider.android.data.remote.dto.OrderDto
import com.ixtetor.reguider.android.data.remote.service.AuthApiService
import com.ixtetor.reguider.android.domain.repository.OrderRepository
import com.ixtetor.reguider.android.feature.orders.model.Order
import com.ixtetor.reguider.android.feature.orders.model.OrderStatus

class NetworkOrderRepository(
    private val authApiService: AuthApiService
) : OrderRepository {
    override suspend fun getOrders(): List<Order> {
        val envelope = authApiService.getOrders()
        // Success means message equals "success" in any case; a null message fails.
        if (!envelope.message.equals("success", ignoreCase = true)) {
            // Only TOKEN_EXPIRED or INVALID_TOKEN, in any case, clears the session and raises the
            // expiry flag. Other failing codes throw without touching the session.
            if (
                envelope.code.equals("TOKEN_EXPIRED", ignoreCase = true) ||
                envelope.code.equals("INVALID_TOKEN", ignoreCase = true)
            ) {
                TokenManager.notifySessionExpired()
            }
            throw ApiBusinessException(
                code = envelope.code,
                message = envelope.message ?: "Unknown server error at /api/user/me/orders"
            )
        }
        // Null data in a success reply is a protocol error, not an empty list. An empty array
        // still maps to an empty list.
        val orders = envelope.data ?: throw ApiProtocolException("/api/user/me/orders response missing data")
        return orders.map { it.toModel() }
    }

    private fun OrderDto.toModel(): Order {
        // Status is matched to an OrderStatus name ignoring case, so "pending" gives PENDING. Any
        // unmatched status also becomes PENDING.
        return Order(
            id = id,
            orderNo = orderNo,
            createTime = createTime,
            amount = amount,
            currency = currency,
            status = OrderStatus.entries.firstOrNull { it.name.equals(status, ignoreCase = true) }
                ?: OrderStatus.PENDING,
            productName = productName,
            productDesc = productDesc,
            bookKey = bookKey,
            productImageUrl = productImageUrl
        )
    }
}
