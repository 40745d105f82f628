/*
 * Wraps AuthApiService for sign-in and account calls, mapping AuthUserDto into UserProfile. Each
 * reply goes through ensureSuccess, which judges success by the envelope's message rather than
 * HTTP status. Session state lives in TokenManager: login stores token and user, fetchCurrentUser
 * refreshes only the user, and logout and deleteAccount clear it.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.auth.UserProfile
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.network.ApiProtocolException
import com.ixtetor.reguider.android.data.remote.dto.ApiEnvelope
import com.ixtetor.reguider.android.data.remote.dto.AuthUserDto
import com.ixtetor.reguider.android.data.remote.dto.LoginRequestDto
import com.ixtetor.reguider.android.data.remote.dto.LoginResponseDto
import com.ixtetor.reguider.android.data.remote.dto.SendSmsRequestDto
import com.ixtetor.reguider.android.data.remote.service.AuthApiService
import com.ixtetor.reguider.android.domain.repository.AuthRepository

class NetworkAuthRepository(
    private val authApiService: AuthApiService
) : AuthRepository {
    /**
     * Requests a code with the fixed type LOGIN and throws if the envelope is not a success.
     */
    override suspend fun sendSms(phoneNumber: String) {
        val envelope = authApiService.sendSms(
            SendSmsRequestDto(
                phoneNumber = phoneNumber,
                type = "LOGIN"
            )
        )
        ensureSuccess(envelope, "/api/auth/send-sms")
    }

    override suspend fun login(
        phoneNumber: String,
        code: String,
        deviceId: String,
        deviceName: String
    ): UserProfile {
        val envelope = authApiService.login(
            LoginRequestDto(
                phoneNumber = phoneNumber,
                code = code,
                deviceId = deviceId,
                deviceName = deviceName
            )
        )
        // A success envelope with null data is treated as a protocol error, so no session is
        // saved.
        val dto: LoginResponseDto = ensureSuccess(envelope, "/api/auth/login") ?: throw ApiProtocolException(
            "/api/auth/login response missing data"
        )

        val user = dto.userInfo.toModel()
        // Saved only after mapping succeeds, so TokenManager holds the token together with the
        // returned profile.
        TokenManager.saveSession(dto.token, user)
        return user
    }

    override suspend fun fetchCurrentUser(): UserProfile {
        val dto = ensureSuccess(authApiService.getCurrentUser(), "/api/user/me")
            ?: throw ApiProtocolException("/api/user/me response missing data")
        // Only the user is replaced; the stored token is left as it is.
        return dto.toModel().also { TokenManager.saveUser(it) }
    }

    override suspend fun logout() {
        // Server-side logout failures are ignored; the local session is cleared regardless.
        runCatching {
            // An expired or invalid token reply still calls notifySessionExpired inside
            // ensureSuccess before the exception is swallowed.
            ensureSuccess(authApiService.logout(), "/api/auth/logout")
        }
        TokenManager.clearSession()
    }

    override suspend fun deleteAccount(confirmText: String) {
        // If the server rejects the deletion, ensureSuccess throws and the local session stays
        // intact.
        ensureSuccess(authApiService.deleteAccount(confirmText), "/api/auth/delete-user")
        TokenManager.clearSession()
    }

    private fun <T> ensureSuccess(envelope: ApiEnvelope<T>, path: String): T? {
        // A null message never equals the string, so it counts as failure and the thrown message
        // falls back to the path-based text.
        if (!envelope.message.equals("success", ignoreCase = true)) {
            if (
                envelope.code.equals("TOKEN_EXPIRED", ignoreCase = true) ||
                envelope.code.equals("INVALID_TOKEN", ignoreCase = true)
            ) {
                TokenManager.notifySessionExpired()
            }
            throw ApiBusinessException(
                code = envelope.code,
                message = envelope.message ?: "Unknown server error at $path"
            )
        }
        // May be null even on success; callers that need data check it themselves.
        return envelope.data
    }

    private fun AuthUserDto.toModel(): UserProfile {
        return UserProfile(
            id = id,
            nickname = nickname,
            avatar = avatar,
            phoneNumber = phoneNumber,
            level = level,
            levelName = levelName,
            admin = admin
        )
    }
}
