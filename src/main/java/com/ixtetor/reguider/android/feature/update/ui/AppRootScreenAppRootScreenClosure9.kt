/*
 * Singleton callback that records acceptance of the current privacy policy through the consent
 * manager.
 */
package com.ixtetor.reguider.android.feature.update.ui

import com.ixtetor.reguider.android.core.privacy.PrivacyConsentManager

/**
 * 同意当前隐私政策，交由管理器单例处理。
 */
internal object AppRootScreenAppRootScreenClosure9 : () -> Unit {
    override fun invoke() {
        PrivacyConsentManager.acceptCurrentPolicy()
    }
}
