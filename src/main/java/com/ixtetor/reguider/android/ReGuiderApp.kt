/*
 * Process-wide startup first initialises the token, privacy-consent and WeChat Pay session stores,
 * then wires a presence heartbeat. A sender built on the network presence service reads the
 * installation id and session token through lambdas each time it calls them. A coordinator runs
 * that sender on the app-level scope, and a process lifecycle observer drives the coordinator from
 * privacy acceptance and token changes. The init calls must come first because this wiring reads
 * TokenManager and PrivacyConsentManager state.
 */
package com.ixtetor.reguider.android

import android.app.Application
import android.webkit.WebView

import androidx.lifecycle.ProcessLifecycleOwner

import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.NetworkModule
import com.ixtetor.reguider.android.core.presence.PresenceHeartbeatCoordinator
import com.ixtetor.reguider.android.core.presence.PresenceInstallationIdStore
import com.ixtetor.reguider.android.core.presence.PresenceLifecycleObserver
import com.ixtetor.reguider.android.core.privacy.PrivacyConsentManager
import com.ixtetor.reguider.android.data.repository.NetworkPresenceHeartbeatSender
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ReGuiderApp : Application() {
    /** 进程级协程作用域：不与 Activity 同生命周期。 */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate() {
        super.onCreate()
        TokenManager.init(this)
        PrivacyConsentManager.init(this)
        WechatPaySessionStore.init(this)
        // Remote debugging of WebView content is switched off for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false)

        // 在线状态心跳挂在进程级协程，由进程生命周期观察者驱动。
        val installId = PresenceInstallationIdStore(
            File(noBackupFilesDir, "presence_installation_id_v1"),
        )
        val coordinator = PresenceHeartbeatCoordinator(
            scope = appScope,
            sender = NetworkPresenceHeartbeatSender(
                presence = NetworkModule.presenceApiService,
                getInstallationId = { installId.load() },
                getSessionToken = { TokenManager.token },
            ),
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            PresenceLifecycleObserver(
                coordinator = coordinator,
                appScope = appScope,
                privacyAcceptance = PrivacyConsentManager.hasAcceptedPrivacy,
                authSessionToken = TokenManager.sessionState.map { it.token }.distinctUntilChanged(),
            ),
        )
    }
}
