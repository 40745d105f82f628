/*
 * Declares Retrofit endpoints for SMS-based sign-in, reading the current user and their orders,
 * logging out and deleting the account. Every call returns an ApiEnvelope.
 */
package com.ixtetor.reguider.android.data.remote.service

import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.AuthUserDto
import com.ixtetor.reguider.android.data.remote.dto.LoginRequestDto
import com.ixtetor.reguider.android.data.remote.dto.LoginResponseDto
import com.ixtetor.reguider.android.data.remote.dto.OrderDto
import com.ixtetor.reguider.android.data.remote.dto.SendSmsRequestDto

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthApiService {
    /**
     * The payload is a plain string inside the envelope rather than a typed DTO.
     */
    @POST("api/auth/send-sms")
    suspend fun sendSms(@Body body: SendSmsRequestDto): ApiEnvelope<String>

    @POST("api/auth/login")
    suspend fun login(@Body body: LoginRequestDto): ApiEnvelope<LoginResponseDto>

    @GET("api/user/me")
    suspend fun getCurrentUser(): ApiEnvelope<AuthUserDto>

    @GET("api/user/me/orders")
    suspend fun getOrders(): ApiEnvelope<List<OrderDto>>

    @DELETE("api/auth/logout")
    suspend fun logout(): ApiEnvelope<String>

    /**
     * The confirm text is sent as a URL query parameter on the DELETE request, not in a body.
     */
    @DELETE("api/auth/delete-user")
    suspend fun deleteAccount(@Query("confirm") confirmText: String): ApiEnvelope<String>
}
