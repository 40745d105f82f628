/*
 * Fetches a version config, compares dotted version strings and exposes the resulting forced or
 * optional update prompt as a StateFlow of UI state. checkForUpdate guards calls with an in-flight
 * flag and a throttle. It then fetches in viewModelScope and passes a successful result to
 * handleVersionConfig. That method chooses one of three outcomes: nothing, an update prompt with a
 * URL, or a config-issue prompt when the URL is blank. The dismiss methods only clear flags in the
 * state, so the UI must call them to hide a prompt.
 */
package com.ixtetor.reguider.android.feature.update.ui

import android.os.SystemClock
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.domain.repository.AppVersionRepository
import com.ixtetor.reguider.android.feature.update.model.AppVersionConfig

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppUpdateViewModel(
    private val appVersionRepository: AppVersionRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(AppUpdateUiState())
    val uiState: StateFlow<AppUpdateUiState> = _uiState.asStateFlow()

    private var isChecking = false
    /**
     * Set only when an optional prompt with a URL is actually shown, so that prompt appears at
     * most once per ViewModel, while forced prompts ignore this flag.
     */
    private var hasShownOptionalUpdate = false
    /**
     * Zero means no check has run yet, which turns the throttle off for the first call.
     */
    private var lastCheckElapsedRealtimeMs = 0L

    fun checkForUpdate(
        currentVersion: String,
        force: Boolean = false
    ) {
        val nowMs = SystemClock.elapsedRealtime()
        if (isChecking) return
        // force skips only the throttle, not the in-flight guard above. Example: last check at
        // 100000 ms, now 250000 ms gives 150000 < 300000, so the call is skipped.
        if (!force && lastCheckElapsedRealtimeMs != 0L && nowMs - lastCheckElapsedRealtimeMs < UPDATE_CHECK_THROTTLE_MS) {
            Log.i(APP_UPDATE_TAG, "skip version check due to throttle: current=$currentVersion elapsed=${nowMs - lastCheckElapsedRealtimeMs}")
            return
        }
        isChecking = true
        // Recorded when the check starts, so a failed fetch still opens the throttle window.
        lastCheckElapsedRealtimeMs = nowMs
        viewModelScope.launch {
            runCatching { appVersionRepository.fetchVersionConfig() }
                .onSuccess { config ->
                    Log.i(
                        APP_UPDATE_TAG,
                        "version config loaded: current=$currentVersion, latest=${config.latestVersion}, minSupported=${config.minSupportedVersion}, force=${config.forceUpdate}, updateUrl=${config.updateUrl.ifBlank { "<blank>" }}"
                    )
                    handleVersionConfig(currentVersion, config)
                }
                .onFailure { error ->
                    Log.w(APP_UPDATE_TAG, "version check failed: ${error.message}", error)
                }
            // Cleared after either outcome so that the next call can run.
            isChecking = false
        }
    }

    fun dismissOptionalUpdate() {
        _uiState.update {
            it.copy(showOptionalUpdate = false)
        }
    }

    private fun handleVersionConfig(
        currentVersion: String,
        config: AppVersionConfig
    ) {
        // A blank minSupportedVersion compares as equal, so forcing then rests only on the
        // forceUpdate flag.
        val shouldForce = config.forceUpdate || compareVersions(currentVersion, config.minSupportedVersion) < 0
        val shouldShowOptional = !hasShownOptionalUpdate &&
            compareVersions(currentVersion, config.latestVersion) < 0

        if (!shouldForce && !shouldShowOptional) {
            Log.i(APP_UPDATE_TAG, "no update required for current=$currentVersion")
            return
        }

        // Checked before a prompt is chosen; hasShownOptionalUpdate stays false on this path, so a
        // later check can offer the optional update again.
        if (config.updateUrl.isBlank()) {
            val message = buildMissingUpdateUrlMessage(currentVersion, config, shouldForce)
            Log.w(APP_UPDATE_TAG, message)
            triggerMissingUpdateUrl(shouldForce, message)
            return
        }

        // Forced takes precedence when both forced and optional apply.
        if (shouldForce) {
            triggerUpdate(config, isForced = true)
            return
        }

        if (shouldShowOptional) {
            hasShownOptionalUpdate = true
            triggerUpdate(config, isForced = false)
        }
    }

    private fun triggerUpdate(config: AppVersionConfig, isForced: Boolean) {
        val fallbackMessage = if (isForced) {
            "当前版本已停止支持，请前往更新页完成升级后继续使用。"
        } else {
            "发现新版本，建议前往更新页获取最新版。"
        }
        // Exactly one of the two prompt flags ends up true. A null releaseNote falls back to the
        // built-in text, but a blank one is kept as is.
        _uiState.update {
            it.copy(
                showForceUpdate = isForced,
                showOptionalUpdate = !isForced,
                updateUrl = config.updateUrl,
                updateMessage = config.releaseNote ?: fallbackMessage
            )
        }
    }

    private fun triggerMissingUpdateUrl(
        isForced: Boolean,
        message: String
    ) {
        // Hides any earlier update prompt and empties the URL so no stale link remains; an
        // optional issue gets an empty title.
        _uiState.update {
            it.copy(
                showForceUpdate = false,
                showOptionalUpdate = false,
                updateUrl = "",
                showUpdateConfigIssue = true,
                updateConfigIssueTitle = if (isForced) "发现重要更新" else "",
                updateConfigIssueMessage = message
            )
        }
    }

    fun dismissUpdateConfigIssue() {
        _uiState.update {
            it.copy(
                showUpdateConfigIssue = false
            )
        }
    }

    private fun buildMissingUpdateUrlMessage(
        currentVersion: String,
        config: AppVersionConfig,
        isForced: Boolean
    ): String {
        val targetVersion = if (isForced) {
            // shouldForce can come from the forceUpdate flag alone while minSupportedVersion is
            // blank, so latestVersion is named instead.
            config.minSupportedVersion.ifBlank { config.latestVersion }
        } else {
            config.latestVersion
        }
        return if (isForced) {
            "$currentVersion 低于最低支持版本 $targetVersion，但服务端尚未配置更新页地址，暂时无法跳转升级。"
        } else {
            "$currentVersion 有可用新版本 $targetVersion，但服务端尚未配置更新页地址，暂时无法跳转升级。"
        }
    }

    // Segment-wise numeric comparison; non-numeric segments are dropped and missing ones count as 0.
    private fun compareVersions(current: String, target: String): Int {
        // A blank target counts as equal and never triggers an update.
        if (target.isBlank()) return 0
        val currentParts = current.split('.').mapNotNull { it.toIntOrNull() }
        val targetParts = target.split('.').mapNotNull { it.toIntOrNull() }
        val maxSize = maxOf(currentParts.size, targetParts.size)
        // Example: 1.2 vs 1.10 gives [1,2] vs [1,10], and index 1 returns negative. 1.2.0 vs 1.2
        // pads the shorter list with 0 and returns 0.
        for (index in 0 until maxSize) {
            val currentValue = currentParts.getOrElse(index) { 0 }
            val targetValue = targetParts.getOrElse(index) { 0 }
            if (currentValue != targetValue) {
                return currentValue.compareTo(targetValue)
            }
        }
        return 0
    }
}
