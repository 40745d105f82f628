/*
 * Declares Retrofit endpoints for buying a book: read its product by book key, create a WeChat Pay
 * order, then look up that order's status by its trade number.
 */
package com.ixtetor.reguider.android.data.remote.service

import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.PayCreateOrderRequestDto
import com.ixtetor.reguider.android.data.remote.dto.PaymentOrderStatusDto
import com.ixtetor.reguider.android.data.remote.dto.PaymentProductDto
import com.ixtetor.reguider.android.data.remote.dto.WechatPayOrderResponseDto

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentApiService {
    @GET("api/payment/products/{bookKey}")
    suspend fun getPaymentProduct(@Path("bookKey") bookKey: String): ApiEnvelope<PaymentProductDto>

    /**
     * Unlike the two lookups, this POST sends a request body that describes the order to create.
     */
    @POST("api/payment/orders")
    suspend fun createWechatOrder(@Body body: PayCreateOrderRequestDto): ApiEnvelope<WechatPayOrderResponseDto>

    /**
     * Looks up an order by its trade number, so a client can check the payment status after
     * creating the order.
     */
    @GET("api/payment/orders/{outTradeNo}")
    suspend fun getPaymentOrderStatus(@Path("outTradeNo") outTradeNo: String): ApiEnvelope<PaymentOrderStatusDto>
}
