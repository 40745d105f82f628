/*
 * Forwards a click to the view model's refresh and holds no state of its own.
 */
package com.ixtetor.reguider.android.feature.payment.ui

internal class WechatPayResultScreenWechatPayResultScreenClosure2x1x1x8(
    private val viewModel: WechatPayResultViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
