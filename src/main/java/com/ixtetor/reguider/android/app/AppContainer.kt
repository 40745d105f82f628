/*
 * Works as a hand-wired dependency container: each property exposes a domain repository interface
 * and builds its network implementation on first read, passing it an API service taken from
 * NetworkModule. Nothing is created when the object loads. Kotlin's default lazy is synchronized,
 * so each repository is built once per process even if several threads read it first at the same
 * time.
 */
package com.ixtetor.reguider.android.app

import com.ixtetor.reguider.android.core.network.NetworkModule
import com.ixtetor.reguider.android.data.repository.NetworkAppVersionRepository
import com.ixtetor.reguider.android.data.repository.NetworkAuthRepository
import com.ixtetor.reguider.android.data.repository.NetworkBooksRepository
import com.ixtetor.reguider.android.data.repository.NetworkFeedbackRepository
import com.ixtetor.reguider.android.data.repository.NetworkLegalDocumentRepository
import com.ixtetor.reguider.android.data.repository.NetworkOrderRepository
import com.ixtetor.reguider.android.data.repository.NetworkPaymentRepository
import com.ixtetor.reguider.android.data.repository.NetworkUnitContentRepository
import com.ixtetor.reguider.android.data.repository.NetworkUnitsRepository
import com.ixtetor.reguider.android.domain.repository.AppVersionRepository
import com.ixtetor.reguider.android.domain.repository.AuthRepository
import com.ixtetor.reguider.android.domain.repository.BooksRepository
import com.ixtetor.reguider.android.domain.repository.FeedbackRepository
import com.ixtetor.reguider.android.domain.repository.LegalDocumentRepository
import com.ixtetor.reguider.android.domain.repository.OrderRepository
import com.ixtetor.reguider.android.domain.repository.PaymentRepository
import com.ixtetor.reguider.android.domain.repository.UnitContentRepository
import com.ixtetor.reguider.android.domain.repository.UnitsRepository

/**
 * As a Kotlin object, every repository here is a process-wide singleton with no way to reset or
 * replace it at runtime.
 */
object AppContainer {
    /**
     * The lazy block runs only on first read, and every later read returns that same cached
     * instance.
     */
    val authRepository: AuthRepository by lazy {
        NetworkAuthRepository(NetworkModule.authApiService)
    }

    /**
     * Orders go through the same authApiService as authRepository, not through a separate service.
     */
    val orderRepository: OrderRepository by lazy {
        NetworkOrderRepository(NetworkModule.authApiService)
    }

    /**
     * Books, units and unit content all share contentApiService.
     */
    val booksRepository: BooksRepository by lazy {
        NetworkBooksRepository(NetworkModule.contentApiService)
    }

    val unitsRepository: UnitsRepository by lazy {
        NetworkUnitsRepository(NetworkModule.contentApiService)
    }

    val unitContentRepository: UnitContentRepository by lazy {
        NetworkUnitContentRepository(NetworkModule.contentApiService)
    }

    val feedbackRepository: FeedbackRepository by lazy {
        NetworkFeedbackRepository(NetworkModule.feedbackApiService)
    }

    val legalDocumentRepository: LegalDocumentRepository by lazy {
        NetworkLegalDocumentRepository(NetworkModule.legalApiService)
    }

    val paymentRepository: PaymentRepository by lazy {
        NetworkPaymentRepository(NetworkModule.paymentApiService)
    }

    val appVersionRepository: AppVersionRepository by lazy {
        NetworkAppVersionRepository(NetworkModule.appConfigApiService)
    }
}
