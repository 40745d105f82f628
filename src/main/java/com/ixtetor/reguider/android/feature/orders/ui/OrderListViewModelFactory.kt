/*
 * Lets a ViewModelProvider build OrderListViewModel with the repository passed in here.
 */
package com.ixtetor.reguider.android.feature.orders.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtetor.reguider.android.domain.repository.OrderRepository

class OrderListViewModelFactory(
    private val orderRepository: OrderRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also matches supertypes such as ViewModel itself, because it asks whether
        // OrderListViewModel fits the requested class.
        if (modelClass.isAssignableFrom(OrderListViewModel::class.java)) {
            return OrderListViewModel(orderRepository = orderRepository) as T
        }
        // Any other class fails here rather than returning a wrong type.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
