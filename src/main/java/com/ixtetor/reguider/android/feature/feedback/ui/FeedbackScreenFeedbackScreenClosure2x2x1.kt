/*
 * Clears the view model's dialog message, then compares the message captured at construction with
 * the success text that submit sets.
 */
package com.ixtetor.reguider.android.feature.feedback.ui

internal class FeedbackScreenFeedbackScreenClosure2x2x1(
    private val vm: FeedbackViewModel,
    private val message: String,
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        vm.dismissDialog()
        // Only a successful submission closes the screen
        if (message == "提交成功") {
            onClose()
        }
    }
}
