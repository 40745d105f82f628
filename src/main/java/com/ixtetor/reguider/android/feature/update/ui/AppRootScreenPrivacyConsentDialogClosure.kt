package com.ixtetor.reguider.android.feature.update.ui

/**
 * 隐私弹窗的空回调。
 */
internal object AppRootScreenPrivacyConsentDialogClosure : () -> Unit {
    /**
     * No-op for a dialog callback that must be supplied but needs no action.
     */
    override fun invoke() = Unit
}
