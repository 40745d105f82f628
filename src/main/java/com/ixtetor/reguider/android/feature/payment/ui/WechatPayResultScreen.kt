/*
 * Shows the outcome of a WeChat Pay attempt for one trade number. It combines what the WeChat
 * client reported in the session with the order detail that a view model loads through the payment
 * repository. The screen gets a view model keyed by trade number and binds the session to it
 * whenever the trade number or client status changes. It collects the view model's UI state with
 * lifecycle awareness. A title, message and title color are chosen with the server order taking
 * precedence over the client status, and the card then adds detail lines and two buttons whose
 * handlers and labels come from helper objects given the state delegate.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderDetail
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderStatus
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPayClientStatus
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySession

@Composable
fun WechatPayResultScreen(
    session: WechatPaySession,
    onClose: () -> Unit
) {
    // One view model per trade number
    val key = "wechat-pay-result-${session.outTradeNo}"
    // The factory object is built on every recomposition, but `viewModel` only uses it when no
    // instance exists yet under the key.
    val factory = WechatPayResultViewModelFactory(
        AppContainer.paymentRepository
    )
    // Because the key embeds the trade number, each trade number gets its own view model in the
    // store, and the same trade number reuses its state across recompositions.
    val viewModel: WechatPayResultViewModel = viewModel(key = key, factory = factory)
    // The `State` object itself is kept, not just its value, so it can be passed to the button
    // helpers below.
    val uiStateDelegate = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateDelegate
    // The effect restarts only when the trade number or client status changes, so a new WeChat
    // callback status re-binds the same view model. A change in other session fields alone does
    // not call `bind` again.
    LaunchedEffect(session.outTradeNo, session.clientStatus) {
        viewModel.bind(session)
    }
    // Nothing is cached here: the presentation is picked again from the session and order on every
    // recomposition.
    val presentation = rememberPresentation(session, uiState.order)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .padding(20.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Text(
                    text = presentation.title,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    color = presentation.titleColor
                )
                Text(
                    text = presentation.message,
                    style = MaterialTheme.typography.bodyLarge,
                    color = Color(0xFF3A3A3C)
                )
                // The spinner appears only before the first order arrives. Later loads keep
                // showing the previous order without it.
                if (uiState.isLoading && uiState.order == null) {
                    CircularProgressIndicator()
                }
                Text(
                    text = "订单号：${session.outTradeNo}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFF6D6D72)
                )
                // Null or blank product names produce no line.
                uiState.order?.productName?.takeIf(String::isNotBlank)?.let { productName ->
                    Text(
                        text = "商品：$productName",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFF6D6D72)
                    )
                }
                // The entitlement suffix is appended only when `entitled` is true.
                uiState.order?.let { order ->
                    Text(
                        text = "服务端状态：${order.status.displayText()}${if (order.entitled) "，权益已发放" else ""}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFF6D6D72)
                    )
                }
                if (uiState.isPolling) {
                    Text(
                        text = "正在自动查询后端支付状态...",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFF0A84FF)
                    )
                }
                // The error string follows a comma only when it is non-null. A code with a null
                // `errStr` renders as the code alone.
                session.errCode?.let { code ->
                    Text(
                        text = "微信回调码：$code${session.errStr?.let { "，$it" } ?: ""}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFF6D6D72)
                    )
                }
                // Errors from the view model show in addition to the order, not instead of it.
                uiState.errorMessage?.let { errorMessage ->
                    Text(
                        text = errorMessage,
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFFD64545)
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                // Keyed on the state delegate, session and `onClose`, so the click handler is
                // rebuilt only when one of them changes.
                val onPrimaryClick = remember(uiStateDelegate, session, onClose) {
                    WechatPayResultScreenWechatPayResultScreenClosure2x1x1x6x1(session, onClose, uiStateDelegate)
                }
                Button(
                    onClick = onPrimaryClick,
                    modifier = Modifier.fillMaxWidth(),
                    content = { WechatPayResultScreenWechatPayResultScreenClosure2x1x1x7(uiStateDelegate)(this) }
                )
                // Unlike the primary handler, this click helper is not remembered and is created
                // on every recomposition.
                TextButton(
                    onClick = WechatPayResultScreenWechatPayResultScreenClosure2x1x1x8(viewModel),
                    modifier = Modifier.fillMaxWidth(),
                    content = { WechatPayResultScreenWechatPayResultScreenClosure2x1x1x9(uiStateDelegate)(this) }
                )
            }
        }
    }
}

/**
 * Precedence is: a successful order first, then the closed, expired and refunded server statuses,
 * and finally the client status. For example, a `PENDING` order with `CLIENT_CANCELLED` yields the
 * cancelled title, and a null order falls straight to the client status. When `isSuccessful` is
 * not true, even a `SUCCESS` status falls through to the client-status branch.
 */
@Composable
private fun rememberPresentation(
    session: WechatPaySession,
    order: PaymentOrderDetail?
): WechatPayResultPresentation {
    return if (order?.isSuccessful == true) {
        WechatPayResultPresentation(
            title = "支付成功",
            message = "后端已经确认支付成功，用户权益已发放。返回书库后会刷新最新购买状态。",
            titleColor = Color(0xFF1F8A4D)
        )
    } else {
        // A null order gives a null status here, which reaches the `else` branch.
        when (order?.status) {
            PaymentOrderStatus.CLOSED -> WechatPayResultPresentation(
                title = "订单已关闭",
                message = "这笔订单已经被关闭，当前不可继续支付。返回商品页后可重新创建订单。",
                titleColor = Color(0xFFD64545)
            )

            PaymentOrderStatus.EXPIRED -> WechatPayResultPresentation(
                title = "订单已过期",
                message = "这笔订单已经过期，当前不可继续支付。返回商品页后可重新创建订单。",
                titleColor = Color(0xFFD64545)
            )

            PaymentOrderStatus.REFUNDED -> WechatPayResultPresentation(
                title = "订单已退款",
                message = "后端返回这笔订单已退款，相关权益不再以该订单为准。",
                titleColor = Color(0xFFD64545)
            )

            else -> when (session.clientStatus) {
                // This `when` is used as a value without an `else`, so it must cover every
                // `WechatPayClientStatus`. Adding a status requires a branch here.
                WechatPayClientStatus.CLIENT_SUCCESS -> WechatPayResultPresentation(
                    title = "支付结果确认中",
                    message = "微信客户端已经返回成功，当前页面会继续轮询后端，直到确认支付状态和权益发放结果。",
                    titleColor = Color(0xFF1D1D1F)
                )

                WechatPayClientStatus.CLIENT_CANCELLED -> WechatPayResultPresentation(
                    title = "已取消支付",
                    message = "你已在微信侧取消支付。当前订单通常仍会保持待支付状态，后续可以继续复用。",
                    titleColor = Color(0xFF1D1D1F)
                )

                WechatPayClientStatus.CLIENT_FAILED -> WechatPayResultPresentation(
                    title = "支付未完成",
                    message = "微信客户端返回了失败结果。你可以先刷新服务端状态，再决定是否重新发起支付。",
                    titleColor = Color(0xFFD64545)
                )

                WechatPayClientStatus.WAITING_WECHAT_RESULT -> WechatPayResultPresentation(
                    title = "等待微信返回",
                    message = "已拉起微信，请在微信内完成支付。",
                    titleColor = Color(0xFF1D1D1F)
                )
            }
        }
    }
}

/**
 * This is an exhaustive `when` used as a value, so a new `PaymentOrderStatus` constant will not
 * compile until it gets a label here.
 */
private fun PaymentOrderStatus.displayText(): String {
    return when (this) {
        PaymentOrderStatus.CLOSED -> "已关闭"
        PaymentOrderStatus.EXPIRED -> "已过期"
        PaymentOrderStatus.REFUNDED -> "已退款"
        PaymentOrderStatus.SUCCESS -> "支付成功"
        PaymentOrderStatus.PENDING -> "待支付"
        PaymentOrderStatus.UNKNOWN -> "未知"
    }
}
