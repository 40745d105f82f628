/*
 * Contract to play text under an id with done and error callbacks, plus stop and release.
 */
package com.ixtetor.reguider.android.core.media

interface VocabularyRemoteAudio {

    fun play(
        text: String,
        id: String,
        onDone: (String) -> Unit,
        onError: (String) -> Unit,
    ): Boolean

    fun stop()

    fun release()
}
