package com.ixtetor.reguider.android.feature.update.ui

private const val UPDATE_CHECK_THROTTLE_MS = 5 * 60 * 1000L

private const val APP_UPDATE_TAG = "AppUpdate"
