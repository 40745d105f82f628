/*
 * Describes one payment order and derives two flags from its status and entitlement.
 */
package com.ixtetor.reguider.android.feature.payment.model

data class PaymentOrderDetail(
    val channel: String?,
    val outTradeNo: String,
    val status: PaymentOrderStatus,
    val entitled: Boolean,
    val productType: String?,
    val productId: String?,
    val productName: String?,
    val amountFen: Int?,
    val currency: String?
) {
    /**
     * PENDING and UNKNOWN are the only statuses that leave an order non-terminal.
     */
    val isTerminal: Boolean
        get() = status == PaymentOrderStatus.SUCCESS ||
            status == PaymentOrderStatus.CLOSED ||
            status == PaymentOrderStatus.EXPIRED ||
            status == PaymentOrderStatus.REFUNDED

    /**
     * A SUCCESS order without entitlement is terminal but still not successful.
     */
    val isSuccessful: Boolean
        get() = status == PaymentOrderStatus.SUCCESS && entitled
}
