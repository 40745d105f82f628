package com.ixtetor.reguider.android.feature.update.model

/**
 * 版本检测配置模型。
 */
data class AppVersionConfig(
    val platform: String,
    val latestVersion: String,
    val minSupportedVersion: String,
    val updateUrl: String,
    val releaseNote: String?,
    val forceUpdate: Boolean
)
