/*
 * Holds unit details in memory per unit id and session string, expiring entries after an hour on
 * read and capping the map at 64 on write; both methods lock the same instance, so callers on
 * different threads share one map.
 */
package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.UnitDetail

private const val UNIT_CACHE_TTL_MS = 3_600_000L
private const val UNIT_CACHE_MAX_ENTRIES = 64

class UnitDetailMemoryCache(
    private val now: () -> Long = System::currentTimeMillis
) {
    private val entries = linkedMapOf<Key, Entry>()

    @Synchronized
    fun get(unitId: String, session: String): UnitDetail? {
        val key = Key(unitId, session)
        val entry = entries[key] ?: return null
        // Expiry is checked only on read: an entry saved at 0 is still returned at 3,599,999 ms
        // but is removed and missed at 3,600,000.
        if (now() - entry.savedAt >= UNIT_CACHE_TTL_MS) {
            entries.remove(key)
            return null
        }
        return entry.unit
    }

    @Synchronized
    fun put(unitId: String, session: String, unit: UnitDetail) {
        val key = Key(unitId, session)
        entries[key] = Entry(unit, now())
        // Evict the oldest insertions first
        while (entries.size > UNIT_CACHE_MAX_ENTRIES) {
            // A re-put key keeps its original insertion slot, and reads never move an entry.
            entries.remove(entries.keys.first())
        }
    }

    private data class Key(val unitId: String, val session: String)
    private data class Entry(val unit: UnitDetail, val savedAt: Long)
}
