/*
 * Holds the signed-in session, a token plus a user profile, in StateFlows and mirrors it into a
 * private SharedPreferences file. Until init runs, prefs is null, so saves and clears still update
 * the flows but skip every disk write. notifySessionExpired reuses clearSession, then raises
 * sessionExpiredState until consumeSessionExpiredEvent resets it.
 */
package com.ixtetor.reguider.android.core.auth

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

/** 登录会话：token 与用户资料（JSON）保存在 SharedPreferences 中。 */
object TokenManager {
    private const val PREFS_NAME = "auth_session"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user"

    data class SessionState(
        val token: String? = null,
        val user: UserProfile? = null,
    ) {
        /**
         * A blank token such as "" counts as logged out, the same as null.
         */
        val isLoggedIn: Boolean get() = !token.isNullOrBlank()
    }

    private val json = Json { ignoreUnknownKeys = true }
    private var prefs: SharedPreferences? = null

    private val _sessionState = MutableStateFlow(SessionState())
    val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()

    private val _sessionExpiredState = MutableStateFlow(false)
    val sessionExpiredState: StateFlow<Boolean> = _sessionExpiredState.asStateFlow()

    /** Bumped on every login, logout and expiry, so user-scoped content reloads. */
    private val _authRefreshVersion = MutableStateFlow(0L)
    val authRefreshVersion: StateFlow<Long> = _authRefreshVersion.asStateFlow()

    val token: String? get() = _sessionState.value.token

    fun init(context: Context) {
        val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs = preferences
        // A stored profile that fails to decode becomes a null user, while the token is still
        // restored.
        val user = preferences.getString(KEY_USER, null)?.let {
            runCatching { json.decodeFromString(UserProfile.serializer(), it) }.getOrNull()
        }
        _sessionState.value = SessionState(preferences.getString(KEY_TOKEN, null), user)
        _sessionExpiredState.value = false
    }

    fun saveSession(token: String, user: UserProfile) {
        // apply() writes in the background, but the flow is set at once, so token reads see the
        // new value before the write finishes.
        prefs?.edit()?.putString(KEY_TOKEN, token)?.putString(KEY_USER, encode(user))?.apply()
        _sessionState.value = SessionState(token, user)
        _authRefreshVersion.value += 1
    }

    fun saveUser(user: UserProfile) {
        prefs?.edit()?.putString(KEY_USER, encode(user))?.apply()
        // copy keeps the current token. Unlike saveSession, this does not bump authRefreshVersion.
        _sessionState.value = _sessionState.value.copy(user = user)
    }

    fun clearSession() {
        // clear() drops every key in this preferences file, not only the token and user.
        prefs?.edit()?.clear()?.apply()
        _sessionState.value = SessionState()
        _authRefreshVersion.value += 1
    }

    fun notifySessionExpired() {
        // Clearing first lets observers see the logged-out state before the expiry flag turns
        // true.
        clearSession()
        _sessionExpiredState.value = true
    }

    fun consumeSessionExpiredEvent() {
        _sessionExpiredState.value = false
    }

    private fun encode(user: UserProfile): String = json.encodeToString(UserProfile.serializer(), user)
}
