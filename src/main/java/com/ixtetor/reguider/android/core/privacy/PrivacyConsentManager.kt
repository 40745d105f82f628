/*
 * Tracks whether the current policy version was accepted, stored as an int in private preferences
 * and exposed as a StateFlow that init loads.
 */
package com.ixtetor.reguider.android.core.privacy

import android.content.Context
import android.content.SharedPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 隐私政策同意状态：记录已同意的政策版本。 */
object PrivacyConsentManager {
    private const val PREFS_NAME = "privacy_consent"
    private const val KEY_ACCEPTED_VERSION = "accepted_policy_version"
    private const val CURRENT_POLICY_VERSION = 1

    private var prefs: SharedPreferences? = null
    private val _hasAcceptedPrivacy = MutableStateFlow(false)
    val hasAcceptedPrivacy: StateFlow<Boolean> = _hasAcceptedPrivacy.asStateFlow()

    fun init(context: Context) {
        val preferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs = preferences
        // A missing key reads 0, so a fresh install is false. Raising CURRENT_POLICY_VERSION to 2
        // makes a stored 1 fail the check and asks again.
        _hasAcceptedPrivacy.value = preferences.getInt(KEY_ACCEPTED_VERSION, 0) >= CURRENT_POLICY_VERSION
    }

    fun acceptCurrentPolicy() {
        // Before init, prefs is null, so only the in-memory flag changes.
        prefs?.edit()?.putInt(KEY_ACCEPTED_VERSION, CURRENT_POLICY_VERSION)?.apply()
        _hasAcceptedPrivacy.value = true
    }
}
