/*
 * Builds cache-key strings that separate guests, known users and anonymous token sessions.
 */
package com.ixtetor.reguider.android.core.auth

import java.security.MessageDigest

import kotlin.text.Charsets

object SessionCacheScope {
    fun resourceOwner(token: String?, userId: String?): String =
        when {
            token.isNullOrBlank() -> "guest"
            // A token without a user id is keyed by its SHA-256 hex, not the raw token.
            userId.isNullOrBlank() -> "session:${digest(token)}"
            else -> "user:$userId"
        }

    /**
     * Adds the token digest and refreshVersion, so a new token or a bumped version gives the same
     * user a different key.
     */
    fun unitScope(
        token: String?,
        userId: String?,
        refreshVersion: Long
    ): String = "${resourceOwner(token, userId)}:${digest(token.orEmpty())}:$refreshVersion"

    // Lowercase hex-encoded SHA-256 of the value.
    private fun digest(value: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xff) }
}
