/*
 * A no-argument action bound to one order: it writes the order number to the clipboard as an
 * unstyled AnnotatedString, then shows a short toast.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.ixtetor.reguider.android.feature.orders.model.Order

/** 复制订单号到剪贴板并弹出提示。 */
internal class OrderListScreenOrderCardClosure1x1x3x1(
    private val clipboardManager: ClipboardManager,
    private val order: Order,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(
            AnnotatedString(order.orderNo),
        )
        // The toast comes after the clipboard write and uses the captured context.
        Toast
            .makeText(context, "订单号已复制", Toast.LENGTH_SHORT)
            .show()
    }
}
