/*
 * Shows the result of a WeChat payment by loading the order for a session's trade number from the
 * payment repository and publishing it as UI state. `bind` picks the path: if the client reported
 * success, it polls until the order is terminal; otherwise it fetches once. `fetchOrder` is the
 * single place that sets the loading, polling, order and error fields. The stored trade number and
 * client status are shared state: `refresh` reuses them and the polling loop checks the trade
 * number to stop. The entitlement-updated signal fires at most once per trade number.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.domain.repository.PaymentRepository
import com.ixtetor.reguider.android.feature.payment.model.PaymentOrderDetail
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPayClientStatus
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySession
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Delay between order fetches while polling, so a pending order is checked about every 2 seconds.
 */
private const val RESULT_POLL_INTERVAL_MS = 2_000L

class WechatPayResultViewModel(
    private val paymentRepository: PaymentRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(WechatPayResultUiState(isLoading = true))
    val uiState: StateFlow<WechatPayResultUiState> = _uiState

    private var currentOutTradeNo: String? = null
    private var currentClientStatus: WechatPayClientStatus? = null
    private var pollingJob: Job? = null
    /**
     * Trade number for which the entitlement update was last sent, so repeated successful fetches
     * don't signal again.
     */
    private var refreshedOutTradeNo: String? = null

    fun bind(session: WechatPaySession) {
        // A repeat bind with the same trade number and status is ignored, so re-binding does not
        // restart polling or refetch.
        if (currentOutTradeNo == session.outTradeNo && currentClientStatus == session.clientStatus) {
            return
        }

        currentOutTradeNo = session.outTradeNo
        currentClientStatus = session.clientStatus
        // Stops any poll for the previous session first, so it cannot keep writing that session's
        // order into the state.
        pollingJob?.cancel()

        if (session.clientStatus == WechatPayClientStatus.CLIENT_SUCCESS) {
            startPolling(outTradeNo = session.outTradeNo)
        } else {
            viewModelScope.launch {
                fetchOrder(
                    outTradeNo = session.outTradeNo,
                    showLoading = true,
                    keepPolling = false,
                )
            }
        }
    }

    fun refresh() {
        // Does nothing until `bind` has stored a trade number.
        val outTradeNo = currentOutTradeNo ?: return
        pollingJob?.cancel()
        if (currentClientStatus == WechatPayClientStatus.CLIENT_SUCCESS) {
            startPolling(outTradeNo = outTradeNo)
        } else {
            viewModelScope.launch {
                fetchOrder(
                    outTradeNo = outTradeNo,
                    showLoading = true,
                    keepPolling = false,
                )
            }
        }
    }

    override fun onCleared() {
        pollingJob?.cancel()
        super.onCleared()
    }

    private fun startPolling(outTradeNo: String) {
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            while (isActive && currentOutTradeNo == outTradeNo) {
                // The loading indicator shows only while no order has been loaded; later polls
                // update in the background.
                val detail = fetchOrder(
                    outTradeNo = outTradeNo,
                    showLoading = _uiState.value.order == null,
                    keepPolling = true,
                )
                // A failed fetch returns null, which is not terminal, so polling keeps retrying
                // after the delay.
                if (detail?.isTerminal == true) {
                    _uiState.value = _uiState.value.copy(isPolling = false)
                    return@launch
                }
                delay(RESULT_POLL_INTERVAL_MS)
            }
        }
    }

    private suspend fun fetchOrder(
        outTradeNo: String,
        showLoading: Boolean,
        keepPolling: Boolean,
    ): PaymentOrderDetail? {
        // The old error is cleared only on a loading fetch; background polls leave it visible
        // until one succeeds.
        _uiState.value = _uiState.value.copy(
            isLoading = showLoading,
            isPolling = keepPolling,
            errorMessage = if (showLoading) null else _uiState.value.errorMessage,
        )

        // `runCatching` also catches cancellation, so `onFailure` rethrows it to let a cancelled
        // poll end instead of showing an error.
        return runCatching { paymentRepository.getPaymentOrder(outTradeNo) }
            .onSuccess { detail ->
                _uiState.value = _uiState.value.copy(
                    order = detail,
                    isLoading = false,
                    isPolling = keepPolling && !detail.isTerminal,
                    errorMessage = null,
                )
                // Signals only for a successful order, once per trade number, even across polls
                // and refreshes.
                if (detail.isSuccessful && refreshedOutTradeNo != outTradeNo) {
                    refreshedOutTradeNo = outTradeNo
                    WechatPaySessionStore.notifyEntitlementUpdated()
                }
            }
            .onFailure { error ->
                if (error is CancellationException) throw error
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isPolling = keepPolling,
                    errorMessage = error.toHumanReadableMessage(),
                )
            }
            .getOrNull()
    }

    /**
     * A null or blank message gives a fixed fallback text; otherwise the message follows a fixed
     * prefix.
     */
    private fun Throwable.toHumanReadableMessage(): String {
        return message?.takeIf(String::isNotBlank)?.let { cause ->
            "订单状态获取失败：$cause"
        } ?: "订单状态获取失败，请稍后重试"
    }
}
