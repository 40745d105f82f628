/*
 * Keeps one lazily created VocabularyResourceStore under the app's files directory and forwards
 * each load to it. When no owner is passed, the owner defaults to a value derived from the current
 * session's token and user id.
 */
package com.ixtetor.reguider.android.core.media

import android.content.Context
import com.ixtetor.reguider.android.core.auth.SessionCacheScope
import com.ixtetor.reguider.android.core.auth.TokenManager
import java.io.File

object VocabularyResourceCache {
    private var store: VocabularyResourceStore? = null

    fun ownerId(): String = TokenManager.sessionState.value.let {
        SessionCacheScope.resourceOwner(it.token, it.user?.id)
    }

    suspend fun load(
        context: Context,
        resourceKey: String,
        extension: String,
        owner: String = ownerId(),
        resolveUrl: suspend () -> String,
        isUsable: (File) -> Boolean,
    ): File {
        val appContext = context.applicationContext
        // Synchronized so that concurrent first calls create only one store; every later call
        // reuses it.
        val store = synchronized(this) {
            store ?: VocabularyResourceStore(
                File(appContext.filesDir, "vocabulary2_resources")
            ).also { store = it }
        }
        return store.load(resourceKey, extension, owner, resolveUrl, isUsable)
    }
}
