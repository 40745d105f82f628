package com.ixtetor.reguider.android.core.config

/** The app's own version, compared with the backend's version config. */
object AppInfo {
    const val versionName: String = "1.0.0"
}
