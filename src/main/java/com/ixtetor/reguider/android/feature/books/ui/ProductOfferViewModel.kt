/*
 * Loads the payment product for one book and creates WeChat Pay orders for it, publishing each
 * change as a new ProductOfferUiState. Ordering needs a loaded product with payEnabled set. An
 * order that is not already purchased waits in orderToLaunch until consumeOrderToLaunch or
 * onWechatLaunchFailed clears it. Every update copies the current state value, so fields set by
 * the other flow survive.
 */
package com.ixtetor.reguider.android.feature.books.ui

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtetor.reguider.android.domain.repository.PaymentRepository
import com.ixtetor.reguider.android.feature.books.model.Book
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.UUID

private const val PAYMENT_TAG = "WechatPayment"

class ProductOfferViewModel(
    private val paymentRepository: PaymentRepository,
    private val book: Book,
) : ViewModel() {

    /**
     * Starts in the loading state, so observers show progress even before loadProduct is first
     * called.
     */
    private val _uiState = MutableStateFlow(ProductOfferUiState(isLoading = true))
    val uiState: StateFlow<ProductOfferUiState> = _uiState.asStateFlow()

    fun loadProduct() {
        viewModelScope.launch {
            // Clears only the old error; a product from an earlier load stays in the state while
            // reloading.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            val response = runCatching { paymentRepository.getPaymentProduct(book.key) }
            response.onSuccess { product ->
                Log.i(
                    PAYMENT_TAG,
                    "load product success: bookKey=${book.key}, originalPriceFen=${product.originalPriceFen}, priceFen=${product.priceFen}, displayPrice=${product.displayPrice}, currency=${product.currency}, payEnabled=${product.payEnabled}, purchased=${product.purchased}",
                )
                _uiState.value = _uiState.value.copy(
                    product = product,
                    isLoading = false,
                    errorMessage = null,
                )
            }.onFailure { error ->
                Log.e(
                    PAYMENT_TAG,
                    "load product failed: bookKey=${book.key}, message=${error.message}",
                    error,
                )
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = error.toHumanReadableMessage(),
                )
            }
        }
    }

    fun createWechatOrder() {
        // Returns without effect when no product is loaded, payment is disabled for it, or an
        // order request is already marked in progress.
        val product = _uiState.value.product ?: return
        if (!product.payEnabled || _uiState.value.isCreatingOrder) return

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCreatingOrder = true, createOrderErrorMessage = null)
            // A new id on every call, shaped like android-<book key>-<random UUID>.
            val clientRequestId = "android-${book.key}-${UUID.randomUUID()}"
            val response = runCatching {
                paymentRepository.createWechatOrder(book.key, clientRequestId)
            }
            response.onSuccess { order ->
                // The payment signature is not written to the log.
                Log.i(
                    PAYMENT_TAG,
                    "create order success: bookKey=${book.key}, clientRequestId=$clientRequestId, alreadyPurchased=${order.alreadyPurchased}, outTradeNo=${order.outTradeNo}, status=${order.status}, prepayId=${order.prepayId}, appId=${order.appId}, partnerId=${order.partnerId}, packageValue=${order.packageValue}, nonceStr=${order.nonceStr}, timeStamp=${order.timeStamp}, sign=***",
                )
                // latestOrder always records the result, but orderToLaunch stays null when the
                // book was already purchased, so nothing is handed on for launching.
                _uiState.value = _uiState.value.copy(
                    isCreatingOrder = false,
                    createOrderErrorMessage = null,
                    latestOrder = order,
                    orderToLaunch = order.takeUnless { it.alreadyPurchased },
                )
            }.onFailure { error ->
                Log.e(
                    PAYMENT_TAG,
                    "create order failed: bookKey=${book.key}, clientRequestId=$clientRequestId, message=${error.message}",
                    error,
                )
                _uiState.value = _uiState.value.copy(
                    isCreatingOrder = false,
                    createOrderErrorMessage = error.toCreateOrderMessage(),
                )
            }
        }
    }

    /**
     * Clearing marks the pending order as handled, so later readers of uiState no longer see it.
     */
    fun consumeOrderToLaunch() {
        if (_uiState.value.orderToLaunch == null) return
        _uiState.value = _uiState.value.copy(orderToLaunch = null)
    }

    fun onWechatLaunchFailed(message: String) {
        // Shows the launch failure through the order error field and drops the pending order;
        // isCreatingOrder and latestOrder are left as they are.
        _uiState.value = _uiState.value.copy(
            createOrderErrorMessage = message,
            orderToLaunch = null,
        )
    }

    /**
     * A null or blank message falls back to a fixed retry text; otherwise the message is appended
     * to the load-failure prefix.
     */
    private fun Throwable.toHumanReadableMessage(): String {
        return message?.takeIf { it.isNotBlank() }?.let { "商品信息加载失败：$it" }
            ?: "商品信息加载失败，请稍后重试"
    }

    /**
     * Same rule as above, with the payment-failure prefix used for order creation.
     */
    private fun Throwable.toCreateOrderMessage(): String {
        return message?.takeIf { it.isNotBlank() }?.let { "发起支付失败：$it" } ?: "发起支付失败，请稍后重试"
    }
}
