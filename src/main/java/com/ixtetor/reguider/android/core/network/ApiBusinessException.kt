package com.ixtetor.reguider.android.core.network

/**
 * 后端明确返回的业务失败。
 */
class ApiBusinessException(
    val code: String?,
    message: String
) : ApiException(message)
