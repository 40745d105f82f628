/*
 * Shared five-minute throttle window in milliseconds and log tag for update checks.
 */
package com.ixtetor.reguider.android.feature.update.ui

internal const val UPDATE_CHECK_THROTTLE_MS = 5 * 60 * 1000L

internal const val APP_UPDATE_TAG = "AppUpdate"
