/*
 * Lists the four outcomes a vocabulary speak request can report.
 */
package com.ixtetor.reguider.android.core.media

enum class VocabularySpeakResult {
    Started,
    Pending,
    Unavailable,
    Ignored,
}
