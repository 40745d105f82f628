/*
 * Fetches payment products, order status and new WeChat Pay orders from PaymentApiService, then
 * turns the response DTOs into payment feature models. Each public call passes its ApiEnvelope
 * through ensureSuccess. That step throws on a non-success message and notifies TokenManager on
 * token errors. The payload is then mapped with a toModel overload. A successful envelope with
 * null data becomes an ApiBusinessException carrying an EMPTY_ code. Status strings from both
 * order DTOs go through the same case-insensitive mapping to PaymentOrderStatus.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.PayCreateOrderRequestDto
import com.ixtetor.reguider.android.data.remote.dto.PaymentOrderStatusDto
import com.ixtetor.reguider.android.data.remote.dto.PaymentProductDto
import com.ixtetor.reguider.android.data.remote.dto.WechatPayOrderResponseDto
import com.ixtetor.reguider.android.data.remote.service.PaymentApiService
import com.ixtetor.reguider.android.domain.repository.PaymentRepository
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderDetail
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderStatus
import com.ixtetor.reguider.android.feature.payment.model.PaymentProduct
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder

class NetworkPaymentRepository(
    private val paymentApiService: PaymentApiService
) : PaymentRepository {
    override suspend fun getPaymentProduct(bookKey: String): PaymentProduct {
        // The path string only shows up in the fallback error text, used when the server sends no
        // message.
        return paymentApiService.getPaymentProduct(bookKey)
            .ensureSuccess("/api/payment/products/$bookKey")
            ?.toModel()
            ?: throw ApiBusinessException(code = "EMPTY_PAYMENT_PRODUCT", message = "商品信息为空")
    }

    override suspend fun getPaymentOrder(outTradeNo: String): PaymentOrderDetail {
        return paymentApiService.getPaymentOrderStatus(outTradeNo)
            .ensureSuccess("/api/payment/orders/$outTradeNo")
            ?.toModel()
            ?: throw ApiBusinessException(code = "EMPTY_PAYMENT_ORDER", message = "支付订单为空")
    }

    override suspend fun createWechatOrder(
        bookKey: String,
        clientRequestId: String?
    ): WechatPayOrder {
        // The channel is fixed to WECHAT, and a null clientRequestId is passed into the request
        // DTO unchanged.
        return paymentApiService.createWechatOrder(
            PayCreateOrderRequestDto(
                channel = "WECHAT",
                bookKey = bookKey,
                clientRequestId = clientRequestId
            )
        )
            .ensureSuccess("/api/payment/orders")
            ?.toModel()
            ?: throw ApiBusinessException(code = "EMPTY_WECHAT_ORDER", message = "微信订单创建失败")
    }

    /**
     * Returns data only when message equals "success", ignoring case. A null message counts as
     * failure, because the nullable equals extension returns false against a non-null string. For
     * example, message "Success" returns data, while code TOKEN_EXPIRED with message "expired"
     * first calls TokenManager.notifySessionExpired and then throws.
     */
    private fun <T> ApiEnvelope<T>.ensureSuccess(path: String): T? {
        if (!message.equals("success", ignoreCase = true)) {
            if (code.equals("TOKEN_EXPIRED", ignoreCase = true) || code.equals("INVALID_TOKEN", ignoreCase = true)) {
                TokenManager.notifySessionExpired()
            }
            // The throw comes after the expiry notification, so callers still see the failure even
            // when the session handler has run.
            throw ApiBusinessException(
                code = code,
                message = message ?: "Unknown server error at $path"
            )
        }
        // This may be null even on success, and each public method decides what a null payload
        // means.
        return data
    }

    private fun PaymentProductDto.toModel(): PaymentProduct {
        return PaymentProduct(
            bookKey = bookKey,
            productName = productName,
            productDesc = productDesc,
            originalPriceFen = originalPriceFen,
            priceFen = priceFen,
            displayPrice = displayPrice,
            currency = currency,
            payEnabled = payEnabled,
            purchased = purchased
        )
    }

    /**
     * Copies field for field, except status, which is converted from its string form.
     */
    private fun WechatPayOrderResponseDto.toModel(): WechatPayOrder {
        return WechatPayOrder(
            alreadyPurchased = alreadyPurchased,
            outTradeNo = outTradeNo,
            status = status.toPaymentOrderStatus(),
            appId = appId,
            partnerId = partnerId,
            prepayId = prepayId,
            packageValue = packageValue,
            nonceStr = nonceStr,
            timeStamp = timeStamp,
            sign = sign
        )
    }

    private fun PaymentOrderStatusDto.toModel(): PaymentOrderDetail {
        return PaymentOrderDetail(
            channel = channel,
            outTradeNo = outTradeNo,
            status = status.toPaymentOrderStatus(),
            entitled = entitled,
            productType = productType,
            productId = productId,
            productName = productName,
            amountFen = amountFen,
            currency = currency
        )
    }

    /**
     * Uppercases before matching, so "success" maps to SUCCESS. Null or any unlisted value, such
     * as "PAID", falls to UNKNOWN instead of throwing.
     */
    private fun String?.toPaymentOrderStatus(): PaymentOrderStatus {
        return when (this?.uppercase()) {
            "PENDING" -> PaymentOrderStatus.PENDING
            "SUCCESS" -> PaymentOrderStatus.SUCCESS
            "CLOSED" -> PaymentOrderStatus.CLOSED
            "EXPIRED" -> PaymentOrderStatus.EXPIRED
            "REFUNDED" -> PaymentOrderStatus.REFUNDED
            else -> PaymentOrderStatus.UNKNOWN
        }
    }
}
