package com.ixtetor.reguider.android.core.presence

import java.io.File
import java.util.UUID

/** A random installation id, created on first use and kept in [file]. */
class PresenceInstallationIdStore(private val file: File) {
    @Synchronized
    fun load(): String {
        val stored = runCatching { file.readText().trim() }.getOrNull()
        if (!stored.isNullOrBlank()) return stored
        val id = UUID.randomUUID().toString()
        file.parentFile?.mkdirs()
        file.writeText(id)
        return id
    }
}
