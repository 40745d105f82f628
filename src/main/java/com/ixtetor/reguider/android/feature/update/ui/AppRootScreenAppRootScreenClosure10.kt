/*
 * A no-op callback for the root screen; invoking it does nothing.
 */
package com.ixtetor.reguider.android.feature.update.ui

/**
 * 根页面空回调。
 */
internal object AppRootScreenAppRootScreenClosure10 : () -> Unit {
    override fun invoke() = Unit
}
