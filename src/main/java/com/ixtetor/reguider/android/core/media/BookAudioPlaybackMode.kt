/*
 * Two playback modes, mapped to player repeat off and repeat-one respectively.
 */
package com.ixtetor.reguider.android.core.media

enum class BookAudioPlaybackMode {
    SEQUENTIAL,
    REPEAT_ONE
}
