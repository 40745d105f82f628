/*
 * Shows one owner's order history. It gets an OrderListViewModel keyed by the owner id, built from
 * the shared order repository, and collects its UI state. It then draws a back row and a title
 * above exactly one of four things: a spinner, an error with a retry button, an empty message, or
 * a lazy list with one item per order. OrderCard draws a single order, taking its status pill
 * colors from orderStatusStyle. Retry calls loadOrders on the same view model, and each new state
 * it emits redraws the screen.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.feature.orders.model.Order
import com.ixtetor.reguider.android.feature.orders.model.OrderStatus
import java.util.Locale

/** 我的订单：当前账号的历史购买订单。 */
@Suppress("UNCHECKED_CAST")
@Composable
fun OrderListScreen(
    ownerId: String,
    onBack: () -> Unit
) {
    // The key contains ownerId, so each owner gets a separate view model inside the same store
    // owner. Without the key, a second owner would reuse the first owner's instance and its loaded
    // orders. The factory is used only when no view model exists yet for that key.
    val viewModel: OrderListViewModel = viewModel(
        key = "orders-$ownerId",
        factory = OrderListViewModelFactory(AppContainer.orderRepository)
    )
    // Collection follows the lifecycle and pauses while the screen is below STARTED. The delegated
    // state re-reads the latest value on each recomposition.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
    ) {
        // Padding comes before clickable, so only the icon and the label react to taps, not the
        // padding around them.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp)
                .clickable(onClick = onBack),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color(0xFF007AFF)
            )
            Spacer(Modifier.width(4.dp))
            Text("返回", color = Color(0xFF007AFF), style = MaterialTheme.typography.bodyLarge)
        }
        Text(
            text = "我的订单",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 8.dp)
        )
        val orders = state.orders
        // Branch order decides what wins. Loading beats an error, and an error beats emptiness, so
        // a failed load with no orders shows the message and retry rather than the empty text.
        when {
            state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }

            state.errorMessage != null -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Because state is a delegated property, the null check in the branch condition
                // does not smart-cast here. orEmpty supplies the non-null String the Text needs.
                Text(state.errorMessage.orEmpty(), color = Color(0xFF6D6D72))
                // Retry passes a reference to loadOrders on the same view model, so the new result
                // arrives through uiState like the first load.
                Button(onClick = viewModel::loadOrders, content = ComposableSingletons.OrderListScreenKt.lambda1)
            }

            orders.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("暂无订单", color = Color(0xFF8E8E93))
            }

            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Items are addressed by index, with a key and a content type computed per order.
                // Stable keys let the list keep item state and scroll position across reloads. The
                // key produced for each order must be unique, because the lazy list rejects
                // duplicate keys.
                items(
                    count = orders.size,
                    key = OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x2(
                        OrderListScreenOrderListScreenClosure1x2x1x1 as (Any?) -> Any?,
                        orders
                    ) as (Int) -> Any,
                    contentType = OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x3(
                        OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x1,
                        orders
                    )
                ) { index ->
                    OrderListScreenOrderListScreenInvokeInlinedItemsDefaultClosure1x2x1x4(orders)(this, index)
                }
            }
        }
    }
}

/**
 * Draws one order as a white card: name with a status pill, description, creation time, the
 * formatted amount, and the order number with a tap action. Context and clipboard manager are read
 * here from composition locals so the tap handler can use them later, outside composition.
 */
@Composable
internal fun OrderCard(order: Order) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val statusStyle = orderStatusStyle(order.status)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = order.productName,
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF111111),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                // A 999dp corner radius exceeds half the label height and gets capped, which gives
                // fully rounded ends. The background is drawn before the padding, so the color
                // covers the padded area.
                Text(
                    text = statusStyle.title,
                    modifier = Modifier
                        .background(statusStyle.backgroundColor, RoundedCornerShape(999.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = statusStyle.textColor,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            Text(order.productDesc, color = Color(0xFF6D6D72), style = MaterialTheme.typography.bodySmall)
            Text(order.createTime, color = Color(0xFF8E8E93), style = MaterialTheme.typography.bodySmall)
            // Locale.ROOT keeps a dot as the decimal separator whatever the device locale is. %.2f
            // always prints two decimals, so an amount of 12.5 with currency "USD" shows as "12.50
            // USD".
            Text(
                text = String.format(Locale.ROOT, "%.2f %s", order.amount, order.currency),
                color = Color(0xFF111111),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "订单号：${order.orderNo}",
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF8E8E93),
                    style = MaterialTheme.typography.bodySmall
                )
                // The tap handler captures the clipboard manager, this order and the context, all
                // read at the top of OrderCard.
                Text(
                    text = "复制",
                    modifier = Modifier
                        .clickable(onClick = OrderListScreenOrderCardClosure1x1x3x1(clipboardManager, order, context))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color(0xFF007AFF),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/**
 * The when has no else, so it must list every OrderStatus value, and adding a new status will not
 * compile until it gets a style here. The title always comes from displayTitle; only the two
 * colors differ per status.
 */
private fun orderStatusStyle(status: OrderStatus): OrderStatusStyle = when (status) {
    OrderStatus.SUCCESS -> OrderStatusStyle(status.displayTitle, Color(0xFFE8F7ED), Color(0xFF2E7D32))
    OrderStatus.PENDING -> OrderStatusStyle(status.displayTitle, Color(0xFFFFF1E5), Color(0xFFFF8A3D))
    OrderStatus.REFUNDED -> OrderStatusStyle(status.displayTitle, Color(0xFFF2F2F7), Color(0xFF8E8E93))
}
