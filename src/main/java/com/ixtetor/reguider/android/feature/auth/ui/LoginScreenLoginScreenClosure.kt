/*
 * Provides a single shared zero-argument function for any place that needs a () -> Unit.
 */
package com.ixtetor.reguider.android.feature.auth.ui

/** 空操作回调 */
internal object LoginScreenLoginScreenClosure : (() -> Unit) {
    override fun invoke() {}
}
