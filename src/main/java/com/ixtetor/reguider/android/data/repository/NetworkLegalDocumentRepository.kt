/*
 * Fetches the user agreement or privacy policy as a raw body string, falling back to the type's
 * built-in text.
 */
package com.ixtetor.reguider.android.data.repository

import com.ixtetor.reguider.android.data.remote.service.LegalApiService
import com.ixtetor.reguider.android.domain.repository.LegalDocumentRepository
import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType

import kotlin.coroutines.cancellation.CancellationException

class NetworkLegalDocumentRepository(
    private val legalApiService: LegalApiService
) : LegalDocumentRepository {
    /** Never throws: without a document the type's fallback text is shown. */
    override suspend fun fetchDocument(type: LegalDocumentType): String {
        val text = try {
            // The when has no else branch, so a new enum value will not compile until it gets one.
            when (type) {
                LegalDocumentType.USER_AGREEMENT -> legalApiService.getUserAgreement()
                LegalDocumentType.PRIVACY_POLICY -> legalApiService.getPrivacyPolicy()
            }.string()
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            null
        }
        // A blank body, such as only spaces, also falls back.
        return text?.takeIf { it.isNotBlank() } ?: type.fallbackText
    }
}
