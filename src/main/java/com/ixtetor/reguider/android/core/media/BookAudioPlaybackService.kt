package com.ixtetor.reguider.android.core.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

/** Keeps book audio playing in the background, with a media notification bound to the manager's session. */
class BookAudioPlaybackService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * ensureRunning starts this with startForegroundService, so startForeground must run on every
     * start or the platform raises an error. The media-playback type is passed only from Q, where
     * the parameter exists.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ServiceCompat.startForeground(
            this,
            NOTIFICATION_ID,
            buildNotification(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0,
        )
        // The service is not recreated after its process is killed; only a new ensureRunning call
        // brings it back.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Dropping foreground status also removes the ongoing notification.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // Channels exist only from O. Creating one with an existing ID again leaves it in place,
        // so doing this on every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "听力播放", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The title and text are read once, when the notification is built, and do not follow
        // later track changes.
        val state = BookAudioPlaybackManager.uiState.value
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(state.currentTrackTitle ?: "REGuider")
            .setContentText(state.bookTitle)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(BookAudioPlaybackManager.mediaSessionToken)
            )
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "book_audio_playback"
        private const val NOTIFICATION_ID = 1001

        fun ensureRunning(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, BookAudioPlaybackService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, BookAudioPlaybackService::class.java))
        }
    }
}
