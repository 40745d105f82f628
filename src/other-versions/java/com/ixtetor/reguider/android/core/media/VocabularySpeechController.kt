/*
 * Plays one vocabulary word at a time, trying remote audio first and falling back to the local
 * speech engine when remote playback fails to start or reports an error. Each speak call gets a
 * fresh id, and every completion or error callback is ignored unless it matches the current id and
 * channel, so stale events cannot stop the current word. Audio focus is held from speak until
 * stop.
 */
package com.ixtetor.reguider.android.core.media

import java.util.UUID

internal class VocabularySpeechController(
    private val engine: VocabularySpeechEngine,
    private val remote: VocabularyRemoteAudio,
    private val focus: VocabularyAudioFocus,
    private val onUnavailable: () -> Unit
) {
    private val owner = UUID.randomUUID().toString()
    private var sequence = 0L
    private var currentId: String? = null
    private var currentText: String? = null
    /**
     * Null until the engine reports initialization; local playback requested before then waits in
     * the Pending channel and starts from onReady.
     */
    private var ready: Boolean? = null
    private var channel = Channel.None
    private var released = false

    init {
        engine.initialize(
            onReady = { successful ->
                if (!released) {
                    ready = successful
                    if (channel == Channel.Pending) startLocal()
                }
            },
            onDone = { id -> if (currentId == id && channel == Channel.Local) stop() },
            onError = { id -> if (currentId == id && channel == Channel.Local) unavailable() }
        )
    }

    fun speak(text: String): VocabularySpeakResult {
        if (released || text.isBlank()) return VocabularySpeakResult.Ignored
        stop()
        currentId = "$owner-${++sequence}"
        currentText = text.trim()
        // The callback given to focus stops all playback when invoked; failing to acquire focus
        // reports unavailable.
        if (!focus.acquire { stop() }) return unavailable()
        return startRemote()
    }

    private fun startRemote(): VocabularySpeakResult {
        val id = currentId ?: return VocabularySpeakResult.Ignored
        val text = currentText ?: return VocabularySpeakResult.Ignored
        channel = Channel.Remote
        engine.stop()
        val started = remote.play(
            text = text,
            id = id,
            onDone = { completed -> if (currentId == completed && channel == Channel.Remote) stop() },
            onError = { failed -> if (currentId == failed && channel == Channel.Remote) startLocal() }
        )
        return if (started) VocabularySpeakResult.Started else startLocal()
    }

    private fun startLocal(): VocabularySpeakResult {
        val id = currentId ?: return VocabularySpeakResult.Ignored
        val text = currentText ?: return VocabularySpeakResult.Ignored
        // If ready is still null, Pending is returned and onReady starts playback later; false or
        // a failed engine.speak ends in unavailable.
        channel = if (ready == null) Channel.Pending else Channel.Local
        remote.stop()
        return when (ready ?: return VocabularySpeakResult.Pending) {
            true -> if (engine.speak(text, id)) VocabularySpeakResult.Started else unavailable()
            false -> unavailable()
        }
    }

    fun stop() {
        currentId = null
        currentText = null
        channel = Channel.None
        engine.stop()
        remote.stop()
        focus.abandon()
    }

    fun release() {
        if (released) return
        stop()
        // Set after stop so that later engine callbacks and unavailable no longer act or notify.
        released = true
        engine.release()
        remote.release()
    }

    private fun unavailable(): VocabularySpeakResult {
        stop()
        if (!released) onUnavailable()
        return VocabularySpeakResult.Unavailable
    }

    private enum class Channel { None, Pending, Local, Remote }
}
