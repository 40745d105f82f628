/*
 * Speaks vocabulary words with the platform TextToSpeech engine, and streams a remote
 * pronunciation clip through MediaPlayer instead when the engine is not ready or a speak call
 * fails. The constructor starts engine initialization. onInit may arrive before tts is assigned,
 * and in every case it is routed through handleInit, which sets the initialized and ready flags
 * and flushes any text that speak queued while it waited. speak tells the caller whether the word
 * was Ignored, Pending or Started. Only one MediaPlayer is held at a time, and release shuts down
 * the engine, the player and the coroutine scope and resets all state.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Toast
import com.ixtetor.reguider.android.core.media.VocabularySpeakResult
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class VocabularySpeakerController(
    private val context: Context
) : TextToSpeech.OnInitListener {
    /**
     * Main.immediate runs launched work at once when the caller is already on the main thread.
     * SupervisorJob keeps one failed launch from cancelling the launches that follow it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var tts: TextToSpeech? = null
    /**
     * initialized becomes true as soon as handleInit runs, whatever the outcome. ready is true
     * only if initialization succeeded and configuration passed. Together they decide between
     * queueing the text and falling back to remote audio.
     */
    private var initialized = false
    private var ready = false
    /**
     * Holds only the latest text, so a second speak before initialization overwrites the first.
     */
    private var pendingText: String? = null
    // onInit may be delivered before the constructor has stored the TextToSpeech instance
    private var pendingInitStatus: Int? = null
    private var mediaPlayer: MediaPlayer? = null

    /**
     * If onInit fired synchronously inside the TextToSpeech constructor, tts was still null at
     * that moment, so the stored status is replayed here.
     */
    init {
        tts = TextToSpeech(context, this)
        pendingInitStatus?.let { pendingStatus ->
            pendingInitStatus = null
            handleInit(tts!!, pendingStatus)
        }
    }

    override fun onInit(status: Int) {
        val instance = tts
        if (instance == null) {
            pendingInitStatus = status
            return
        }
        handleInit(instance, status)
    }

    /**
     * For example, "  cat " trims to "cat". Before initialization this queues "cat" and returns
     * Pending. After a failed initialization it plays the remote clip and returns Started, even
     * though that playback can still fail later.
     */
    fun speak(text: String): VocabularySpeakResult {
        val instance = tts
        val normalizedText = text.trim()
        if (normalizedText.isBlank()) return VocabularySpeakResult.Ignored
        if (instance != null && ready) {
            pendingText = null
            return if (speakVocabulary(instance, normalizedText) == TextToSpeech.SUCCESS) {
                VocabularySpeakResult.Started
            } else {
                Log.w(TAG, "tts.speak failed, falling back to remote audio")
                playRemotePronunciation(normalizedText)
                VocabularySpeakResult.Started
            }
        }
        return if (!initialized) {
            pendingText = normalizedText
            VocabularySpeakResult.Pending
        } else {
            Log.w(TAG, "system TTS unavailable, falling back to remote audio")
            pendingText = null
            playRemotePronunciation(normalizedText)
            VocabularySpeakResult.Started
        }
    }

    fun release() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        releaseMediaPlayer()
        scope.cancel()
        initialized = false
        ready = false
        pendingText = null
        pendingInitStatus = null
    }

    private fun handleInit(instance: TextToSpeech, status: Int) {
        initialized = true
        // The && short-circuits, so configureVocabularyTts is called only on a successful status.
        ready = status == TextToSpeech.SUCCESS && configureVocabularyTts(instance)
        Log.d(
            TAG,
            "onInit status=$status ready=$ready defaultEngine=${runCatching { instance.defaultEngine }.getOrNull() ?: ""} engines=${runCatching { instance.engines.joinToString { it.name } }.getOrDefault("unknown")}"
        )
        // Calling speak again takes the engine path directly, because ready is now true.
        if (ready && !pendingText.isNullOrBlank()) {
            val text = pendingText!!
            pendingText = null
            speak(text)
        } else if (!ready && !pendingText.isNullOrBlank()) {
            val text = pendingText!!
            pendingText = null
            playRemotePronunciation(text)
        }
    }

    private fun playRemotePronunciation(text: String) {
        val audioUrl = buildPronunciationAudioUrl(text)
        scope.launch {
            try {
                Log.w(TAG, "playing remote pronunciation text=$text url=$audioUrl")
                val player = MediaPlayer().apply {
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    setOnPreparedListener {
                        Log.d(TAG, "remote pronunciation prepared")
                        it.start()
                    }
                    setOnCompletionListener {
                        Log.d(TAG, "remote pronunciation completed")
                        releaseMediaPlayer()
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    setOnErrorListener { _, what, extra ->
                        Log.e(TAG, "remote pronunciation error what=$what extra=$extra")
                        releaseMediaPlayer()
                        Toast.makeText(context, "在线发音失败，请稍后重试", Toast.LENGTH_SHORT).show()
                        true
                    }
                }
                // Releases any earlier player before storing the new one, so a new word cuts off a
                // clip that is still playing.
                releaseMediaPlayer()
                mediaPlayer = player
                player.setDataSource(audioUrl)
                player.prepareAsync()
            } catch (e: Exception) {
                Log.e(TAG, "remote pronunciation start failed", e)
                releaseMediaPlayer()
                Toast.makeText(context, "在线发音失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun releaseMediaPlayer() {
        // stop throws IllegalStateException in some player states, such as idle, so the failure is
        // swallowed and release still runs.
        runCatching { mediaPlayer?.stop() }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun buildPronunciationAudioUrl(text: String): String {
        // Text is trimmed again and form-encoded as UTF-8, so "ice cream" becomes "ice+cream" in
        // the query.
        val encoded = URLEncoder.encode(text.trim(), Charsets.UTF_8.name())
        return "https://dict.youdao.com/dictvoice?audio=$encoded&type=2"
    }

    companion object {
        private const val TAG = "VocabularyTts"
    }
}
