/*
 * Disposal result that detaches a lifecycle observer from its owner when the disposable effect
 * leaves composition.
 */
package com.ixtetor.reguider.android.feature.update.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 释放时从生命周期中移除观察者。
 */
class AppRootScreenAppRootScreenInvokeInlinedOnDisposeClosure2x2(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        // Without this removal the observer would stay registered after the effect is gone.
        owner.lifecycle.removeObserver(observer)
    }
}
