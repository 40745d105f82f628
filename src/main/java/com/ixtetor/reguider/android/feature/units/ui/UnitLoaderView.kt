/*
 * Shows one unit's detail as a full screen with a top bar, and picks one of three bodies: the
 * loaded content, an error with a retry button, or a spinner. State comes from a
 * UnitLoaderViewModel scoped to the unit id. Loading is started by a LaunchedEffect that runs
 * again whenever the unit id or either TokenManager session flow changes. The retry button asks
 * the ViewModel to load again directly.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.feature.units.model.UnitDetail

/** Loads a unit's detail (spinner, error with retry) and shows [content] under a top bar once it is there. */
@Composable
fun UnitLoaderView(
    unitId: String,
    title: String,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    trailingAction: @Composable () -> Unit = {},
    content: @Composable (UnitDetail) -> Unit
) {
    // The key gives each unit id its own ViewModel in the current owner, and the factory is only
    // used when no ViewModel exists yet for that key.
    val viewModel: UnitLoaderViewModel = viewModel(
        key = "unit-$unitId",
        factory = UnitLoaderViewModelFactory(unitId, AppContainer.unitContentRepository)
    )
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value afterwards.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val sessionState by TokenManager.sessionState.collectAsStateWithLifecycle()
    val authRefreshVersion by TokenManager.authRefreshVersion.collectAsStateWithLifecycle()

    // The loader keys its cache on the session: load again when it changes.
    LaunchedEffect(unitId, sessionState, authRefreshVersion) {
        // Any key change cancels the running effect and starts a new one, so each session or
        // auth-refresh change leads to exactly one more loadIfNeeded call.
        viewModel.loadIfNeeded()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // The top bar sits outside the state switch, so back and the trailing action stay usable
        // while loading or after an error.
        ResourceTopBar(title = title, onBack = onBack, actions = { trailingAction() })

        // uiState is a delegated property and cannot be smart-cast, so the unit is copied to a
        // local to pass it as non-null.
        val unit = uiState.unit
        // Branch order sets priority: a loaded unit is shown even if an error message is also set,
        // and the spinner only appears when neither is present, including before the first load.
        when {
            unit != null -> content(unit)
            uiState.errorMessage != null -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 24.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The fallback only satisfies the non-null type, because the delegated
                    // errorMessage is read again here and is not smart-cast.
                    Text(
                        text = uiState.errorMessage ?: "加载失败，请稍后重试",
                        color = Color(0xFF6D6D72),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Retry calls reload itself, because the effect keys have not changed and the
                    // effect would not run again.
                    Button(onClick = { viewModel.reload() }) {
                        Text("重试")
                    }
                }
            }
            else -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(text = "加载中...", color = Color(0xFF6D6D72), style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
