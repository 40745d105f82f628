/*
 * Declares suspending payment operations: look up a product by book key, look up order detail by
 * trade number, and create a WeChat order.
 */
package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderDetail
import com.ixtetor.reguider.android.feature.payment.model.PaymentProduct
import com.ixtetor.reguider.android.feature.payment.model.WechatPayOrder

interface PaymentRepository {
    suspend fun getPaymentProduct(bookKey: String): PaymentProduct
    suspend fun getPaymentOrder(outTradeNo: String): PaymentOrderDetail
    /**
     * clientRequestId defaults to null, so callers may leave it out.
     */
    suspend fun createWechatOrder(bookKey: String, clientRequestId: String? = null): WechatPayOrder
}
