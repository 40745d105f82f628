/*
 * Builds ProductOfferViewModel instances bound to one repository and book, since the view model
 * needs constructor arguments. isAssignableFrom also accepts supertypes such as ViewModel itself;
 * any other requested class raises IllegalArgumentException.
 */
package com.ixtetor.reguider.android.feature.books.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixtetor.reguider.android.domain.repository.PaymentRepository
import com.ixtetor.reguider.android.feature.books.model.Book

class ProductOfferViewModelFactory(
    private val paymentRepository: PaymentRepository,
    private val book: Book,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ProductOfferViewModel::class.java)) {
            return ProductOfferViewModel(paymentRepository, book) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
