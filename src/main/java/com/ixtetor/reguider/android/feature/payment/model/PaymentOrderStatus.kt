/*
 * Lists payment order states; PaymentOrderDetail groups four of them as terminal.
 */
package com.ixtetor.reguider.android.feature.payment.model

enum class PaymentOrderStatus {
    SUCCESS,
    PENDING,
    CLOSED,
    EXPIRED,
    REFUNDED,
    UNKNOWN
}
