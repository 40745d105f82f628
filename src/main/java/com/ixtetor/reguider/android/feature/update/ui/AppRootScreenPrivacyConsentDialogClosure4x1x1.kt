/*
 * Click handler for agreement text that maps a clicked character offset to the agreement link
 * annotated there.
 */
package com.ixtetor.reguider.android.feature.update.ui

import androidx.compose.ui.text.AnnotatedString

/**
 * 协议点击分发器，按点击位置的注解打开对应协议。
 */
internal class AppRootScreenPrivacyConsentDialogClosure4x1x1(
    private val agreementText: AnnotatedString,
    private val onOpenUserAgreement: () -> Unit,
    private val onOpenPrivacyPolicy: () -> Unit
) : (Int) -> Unit {
    override fun invoke(offset: Int) {
        // A zero-width range at the offset selects annotations spanning that character.
        if (agreementText.getStringAnnotations(
                tag = USER_AGREEMENT_TAG,
                start = offset,
                end = offset
            ).isNotEmpty()
        ) {
            onOpenUserAgreement()
            // Returning here means an offset under both tags opens only the user agreement.
            return
        }
        if (agreementText.getStringAnnotations(
                tag = PRIVACY_POLICY_TAG,
                start = offset,
                end = offset
            ).isNotEmpty()
        ) {
            // An offset outside both annotations triggers neither callback.
            onOpenPrivacyPolicy()
        }
    }
}
