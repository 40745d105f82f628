/*
 * Loads one unit's detail for the screen and publishes it through a state flow, keying both the
 * cache and every result to the current session string. Each public call first compares that
 * string with the one it last saw; on a change it cancels the running job and clears the state.
 * loadIfNeeded serves from the cache when it can, and reload goes straight to the repository. The
 * launched job writes its result back only if the session has not changed in the meantime.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtetor.reguider.android.core.auth.SessionCacheScope
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.domain.repository.UnitContentRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UnitLoaderViewModel(
    private val unitId: String,
    private val unitContentRepository: UnitContentRepository,
    private val memoryCache: UnitDetailMemoryCache = sharedCache,
    private val accessScope: () -> String = {
        val session = TokenManager.sessionState.value
        SessionCacheScope.unitScope(
            session.token,
            session.user?.id,
            TokenManager.authRefreshVersion.value,
        )
    }
) : ViewModel() {

    companion object {
        /**
         * Default cache shared by every instance in the process, so reopening a unit in the same
         * session can skip the repository.
         */
        private val sharedCache = UnitDetailMemoryCache()
    }

    private val _uiState = MutableStateFlow(UnitLoaderUiState())
    val uiState: StateFlow<UnitLoaderUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null
    private var loadedScope: String? = null

    fun loadIfNeeded() {
        resetForCurrentSession()
        if (_uiState.value.unit != null || _uiState.value.isLoading) return
        val cached = memoryCache.get(unitId, accessScope())
        if (cached != null) {
            _uiState.value = UnitLoaderUiState(unit = cached)
        } else {
            load(forceRefresh = false)
        }
    }

    fun reload() {
        resetForCurrentSession()
        // While a load is running this does nothing, because load returns early on isLoading.
        load(forceRefresh = true)
    }

    private fun resetForCurrentSession() {
        val currentScope = accessScope()
        if (loadedScope == currentScope) return
        loadJob?.cancel()
        loadedScope = currentScope
        // Clearing isLoading here lets the next load start even though the cancelled job may still
        // be finishing.
        _uiState.value = UnitLoaderUiState()
    }

    private fun load(forceRefresh: Boolean) {
        if (_uiState.value.isLoading) return
        // Captured before launch so the checks after the request compare against the session that
        // issued it.
        val requestScope = accessScope()
        loadJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            runCatching {
                if (forceRefresh) {
                    unitContentRepository.getUnitDetail(unitId)
                } else {
                    memoryCache.get(unitId, requestScope) ?: unitContentRepository.getUnitDetail(unitId)
                }
            }.onSuccess { unit ->
                // Drop results that belong to a session that is no longer current
                if (accessScope() != requestScope) return@onSuccess
                memoryCache.put(unitId, requestScope, unit)
                _uiState.value = UnitLoaderUiState(unit = unit, isLoading = false)
            }.onFailure { exception ->
                if (exception is CancellationException) throw exception
                if (accessScope() != requestScope) return@onFailure
                _uiState.value = UnitLoaderUiState(
                    isLoading = false,
                    errorMessage = exception.message ?: "加载失败，请稍后重试"
                )
            }
        }
    }
}
