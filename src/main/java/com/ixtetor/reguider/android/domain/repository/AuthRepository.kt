package com.ixtetor.reguider.android.domain.repository

import com.ixtetor.reguider.android.core.auth.UserProfile

/**
 * 认证仓库接口
 * 定义登录、登出、短信验证码、账号注销、用户信息等认证相关操作
 */
interface AuthRepository {

    /** 发送短信验证码 */
    suspend fun sendSms(phoneNumber: String)

    /** 手机号登录 */
    suspend fun login(phoneNumber: String, code: String, deviceId: String, deviceName: String): UserProfile

    /** 退出登录 */
    suspend fun logout()

    /** 注销当前用户 */
    suspend fun deleteAccount(confirmText: String)

    /** 拉取当前登录用户信息 */
    suspend fun fetchCurrentUser(): UserProfile
}
