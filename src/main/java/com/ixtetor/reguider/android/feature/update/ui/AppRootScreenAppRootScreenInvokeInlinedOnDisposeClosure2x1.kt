/*
 * Disposal result for a disposable effect that has nothing to release, so dispose does nothing.
 */
package com.ixtetor.reguider.android.feature.update.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * 空释放器。
 */
class AppRootScreenAppRootScreenInvokeInlinedOnDisposeClosure2x1 : DisposableEffectResult {
    override fun dispose() = Unit
}
