/*
 * Local speech engine used by the controller: asynchronous readiness, per-id done and error
 * callbacks.
 */
package com.ixtetor.reguider.android.core.media

internal interface VocabularySpeechEngine {
    fun initialize(
        onReady: (Boolean) -> Unit,
        onDone: (String) -> Unit,
        onError: (String) -> Unit
    )

    fun speak(text: String, id: String): Boolean
    fun stop()
    fun release()
}
