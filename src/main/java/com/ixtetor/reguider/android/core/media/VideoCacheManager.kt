/*
 * Builds Media3 data-source factories that serve video from one shared disk cache and fall back to
 * HTTP for bytes not yet stored. The cache is a SimpleCache capped at 1 GiB with
 * least-recently-used eviction. It is created on first use and then shared by every factory and
 * snapshot call. Cache reads and HTTP reads each get a LoggingTransferListener, which tracks each
 * transfer from start to end and logs the bytes moved.
 */
package com.ixtetor.reguider.android.core.media

import android.content.Context
import android.util.Log
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object VideoCacheManager {
    private const val TAG = "VideoCache"

    private const val CACHE_DIR_NAME = "video_cache"
    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes; past this the evictor removes least recently used
     * content.
     */
    private const val CACHE_MAX_BYTES = 1024L * 1024L * 1024L

    /**
     * Volatile so the unlocked first read in getCache sees a cache published by another thread.
     */
    @Volatile
    private var cache: SimpleCache? = null

    fun buildCacheDataSourceFactory(context: Context): DefaultDataSource.Factory {
        // The shared cache is built from the application context rather than from a shorter-lived
        // caller context.
        val appContext = context.applicationContext
        val upstreamFactory = DefaultHttpDataSource.Factory()
            .setTransferListener(LoggingTransferListener(SourceType.UPSTREAM))
        // Stored files serve the bytes they hold and HTTP serves the rest. The cache key is the
        // DataSpec key, or the URI string when no key is set, matching resolveKey.
        // FLAG_IGNORE_CACHE_ON_ERROR makes later reads bypass the cache after a cache error.
        val cacheFactory = CacheDataSource.Factory()
            .setCache(getCache(appContext))
            .setCacheReadDataSourceFactory(
                FileDataSource.Factory()
                    .setListener(LoggingTransferListener(SourceType.CACHE))
            )
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setCacheKeyFactory { dataSpec ->
                dataSpec.key ?: dataSpec.uri.toString()
            }
            .setEventListener(object : CacheDataSource.EventListener {
                override fun onCachedBytesRead(cacheSizeBytes: Long, cachedBytesRead: Long) {
                    Log.d(
                        TAG,
                        "cache aggregate read: cacheSize=$cacheSizeBytes, bytesRead=$cachedBytesRead",
                    )
                }

                override fun onCacheIgnored(reason: Int) {
                    Log.w(
                        TAG,
                        "cache ignored: reason=${cacheIgnoredReason(reason)}",
                    )
                }
            })
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        // DefaultDataSource sends http(s) URIs through the cache factory while local schemes such
        // as file or asset open directly.
        return DefaultDataSource.Factory(appContext, cacheFactory)
    }

    fun logCacheSnapshot(context: Context, cacheKey: String, stage: String) {
        val appContext = context.applicationContext
        // Spans are the stored byte ranges for this key, so spans of 500 and 300 bytes log
        // bytes=800. Calling this creates the cache if it does not exist yet.
        val spans = getCache(appContext).getCachedSpans(cacheKey)
        val bytes = spans.fold(0L) { total, span -> total + span.length }
        Log.d(TAG, "cache snapshot: stage=$stage, key=$cacheKey, spans=${spans.size}, bytes=$bytes")
    }

    private fun getCache(context: Context): SimpleCache {
        val existingCache = cache
        if (existingCache != null) {
            return existingCache
        }
        // The second check inside the lock stops two threads from each building a SimpleCache on
        // the same directory, which SimpleCache does not allow.
        synchronized(this) {
            val sharedCache = cache
            if (sharedCache != null) {
                return sharedCache
            }
            val cacheDirectory = File(context.cacheDir, CACHE_DIR_NAME)
            val evictor = LeastRecentlyUsedCacheEvictor(CACHE_MAX_BYTES)
            val databaseProvider = StandaloneDatabaseProvider(context)
            return SimpleCache(cacheDirectory, evictor, databaseProvider).also {
                cache = it
            }
        }
    }

    /**
     * Unrecognized codes are logged with their number as unknown(n).
     */
    private fun cacheIgnoredReason(reason: Int): String {
        return when (reason) {
            CacheDataSource.CACHE_IGNORED_REASON_ERROR -> "error"
            CacheDataSource.CACHE_IGNORED_REASON_UNSET_LENGTH -> "unset_length"
            else -> "unknown($reason)"
        }
    }

    private enum class SourceType(val label: String) {
        CACHE("cache"),
        UPSTREAM("upstream"),
    }

    private class LoggingTransferListener(
        private val sourceType: SourceType,
    ) : TransferListener {
        /**
         * Holds stats for transfers between start and end, keyed by buildRequestId.
         */
        private val requests = ConcurrentHashMap<String, TransferStats>()

        override fun onTransferInitializing(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
        ) {
            Log.d(
                TAG,
                "${sourceType.label} init: key=${resolveKey(dataSpec)}, uri=${dataSpec.uri}, position=${dataSpec.position}, length=${dataSpec.length}, network=$isNetwork",
            )
        }

        override fun onTransferStart(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
        ) {
            val requestId = buildRequestId(dataSpec)
            val stats = TransferStats(
                key = resolveKey(dataSpec),
                uri = dataSpec.uri.toString(),
                position = dataSpec.position,
                length = dataSpec.length,
            )
            requests[requestId] = stats
            Log.d(
                TAG,
                "${sourceType.label} start: key=${stats.key}, uri=${stats.uri}, position=${stats.position}, length=${stats.length}, network=$isNetwork",
            )
        }

        override fun onBytesTransferred(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
            bytesTransferred: Int,
        ) {
            val requestId = buildRequestId(dataSpec)
            // Bytes for a transfer with no recorded start are dropped.
            val stats = requests[requestId] ?: return
            stats.bytesTransferred += bytesTransferred
        }

        override fun onTransferEnd(
            source: DataSource,
            dataSpec: DataSpec,
            isNetwork: Boolean,
        ) {
            val requestId = buildRequestId(dataSpec)
            // Removing the entry at end stops the map from growing. With no start entry, only the
            // spec is logged, without a byte count.
            val stats = requests.remove(requestId)
            if (stats == null) {
                Log.d(
                    TAG,
                    "${sourceType.label} end: key=${resolveKey(dataSpec)}, uri=${dataSpec.uri}, position=${dataSpec.position}, length=${dataSpec.length}, network=$isNetwork",
                )
                return
            }
            Log.d(
                TAG,
                "${sourceType.label} end: key=${stats.key}, uri=${stats.uri}, position=${stats.position}, length=${stats.length}, bytes=${stats.bytesTransferred}, network=$isNetwork",
            )
        }

        private fun buildRequestId(dataSpec: DataSpec): String {
            // The identity hash ties the entry to one DataSpec object, so start, bytes and end
            // must receive that same instance for lookups to match.
            return "${System.identityHashCode(dataSpec)}:${dataSpec.position}:${dataSpec.length}"
        }

        private fun resolveKey(dataSpec: DataSpec): String {
            return dataSpec.key ?: dataSpec.uri.toString()
        }
    }

    /**
     * bytesTransferred is mutable so onBytesTransferred can accumulate it before onTransferEnd
     * logs it.
     */
    private data class TransferStats(
        val key: String,
        val uri: String,
        val position: Long,
        val length: Long,
        var bytesTransferred: Long = 0L,
    )
}
