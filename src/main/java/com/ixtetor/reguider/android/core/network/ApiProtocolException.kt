/*
 * API failure carrying only a message, catchable through its ApiException base.
 */
package com.ixtetor.reguider.android.core.network

class ApiProtocolException(message: String) : ApiException(message)
