package com.ixtetor.reguider.android

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.ixtetor.reguider.stub.StubBackend
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The stand-in backend, started once per test JVM on the port that the build reserved (reguider.baseUrl points at it). */
object TestBackend {
    /**
     * Starts on first access and then lives for the whole JVM. Without the system property, port 0
     * lets the system pick a free port.
     */
    val server: StubBackend by lazy { StubBackend().start(Integer.getInteger("reguider.stub.port") ?: 0) }
}

/**
 * Robolectric creates manifest providers only on first use; a device creates them at start.
 * This starts the manifest's androidx.startup provider, which starts ProcessLifecycleOwner.
 */
fun startManifestInitializers() {
    // The authority string has to match the provider's authority in the manifest.
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ixtetor.reguider.android.androidx-startup")
}

/**
 * createComposeRule() launches a bare ComponentActivity, which only a merged manifest would declare:
 * use this rule with a lower order than the compose rule so the package manager knows it.
 */
class ComponentActivityRule : TestWatcher() {
    override fun starting(description: Description) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // addActivityIfNotPresent keeps repeated tests from registering the activity twice.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}
