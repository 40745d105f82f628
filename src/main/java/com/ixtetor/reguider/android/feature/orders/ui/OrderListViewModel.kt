/*
 * Loads the order list from the repository into a state flow the UI observes, once on creation and
 * again on each loadOrders call. Each outcome replaces the whole state value.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtetor.reguider.android.domain.repository.OrderRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OrderListViewModel(
    private val orderRepository: OrderRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(OrderListUiState(isLoading = true))
    val uiState: StateFlow<OrderListUiState> = _uiState.asStateFlow()

    init {
        loadOrders()
    }

    fun loadOrders() {
        viewModelScope.launch {
            // Copying keeps any orders already shown while a retry loads, and clears the previous
            // error.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            // Any thrown error becomes errorMessage, falling back to a fixed text when its message
            // is null or blank.
            runCatching { orderRepository.getOrders() }
                .onSuccess { orders ->
                    _uiState.value = OrderListUiState(orders = orders, isLoading = false)
                }
                .onFailure { error ->
                    _uiState.value = OrderListUiState(
                        isLoading = false,
                        errorMessage = error.message?.ifBlank { null } ?: "加载订单失败"
                    )
                }
        }
    }
}
