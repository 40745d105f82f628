/*
 * Creates `WechatPayResultViewModel` with the given repository for `ViewModelProvider`, and throws
 * `IllegalArgumentException` for any other requested class.
 */
package com.ixtetor.reguider.android.feature.payment.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ixtetor.reguider.android.domain.repository.PaymentRepository

class WechatPayResultViewModelFactory(
    private val paymentRepository: PaymentRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // `isAssignableFrom` also accepts a requested supertype such as `ViewModel`, and the
        // unchecked cast relies on this check.
        if (modelClass.isAssignableFrom(WechatPayResultViewModel::class.java)) {
            return WechatPayResultViewModel(paymentRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
