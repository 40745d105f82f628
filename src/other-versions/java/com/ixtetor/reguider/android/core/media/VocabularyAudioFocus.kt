/*
 * Contract for gaining audio focus, reporting its loss through onLost, and abandoning it.
 */
package com.ixtetor.reguider.android.core.media

interface VocabularyAudioFocus {

    fun acquire(onLost: () -> Unit): Boolean

    fun abandon()
}
