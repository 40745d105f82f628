/*
 * Exercises the data layer with no screen. AppContainer's repositories talk to the shared backend,
 * and TokenManager's state is checked after login, logout, an ended session and an error reply.
 * The login helper requests an SMS, then logs in with the code the backend recorded for that
 * phone. The heartbeat test instead starts the manifest initializers and a bare activity, so that
 * consent and foreground are both in place.
 */
package com.ixtetor.reguider.android.data

import android.os.Looper
import androidx.activity.ComponentActivity
import com.ixtetor.reguider.android.TestBackend
import com.ixtetor.reguider.android.startManifestInitializers
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.network.ApiBusinessException
import com.ixtetor.reguider.android.core.privacy.PrivacyConsentManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val server = TestBackend.server

    /**
     * sendSms must come first so the backend holds a code for this phone. Otherwise the !! fails
     * the test.
     */
    private fun login(phone: String) = runBlocking {
        AppContainer.authRepository.sendSms(phone)
        AppContainer.authRepository.login(phone, server.smsCode(phone)!!, "device-1", "Robolectric")
    }

    @Test
    fun smsLoginFetchesTheUserAndLogoutEndsTheSession() = runBlocking {
        val user = login("13900000001")
        assertEquals("13900000001", user.phoneNumber)
        assertTrue(TokenManager.sessionState.value.isLoggedIn)
        // The token is kept so the test can check afterwards that logout made the server forget
        // it.
        val token = TokenManager.token!!
        assertEquals(user, AppContainer.authRepository.fetchCurrentUser())

        AppContainer.authRepository.logout()
        assertFalse(TokenManager.sessionState.value.isLoggedIn)
        // A null result shows that the session ended on the server, not only in TokenManager.
        assertEquals(null, server.userOfToken(token))
    }

    @Test
    fun unitDetailMapsEverySectionOfArticleA() = runBlocking {
        val unit = AppContainer.unitContentRepository.getUnitDetail("re1-u1")
        val materials = unit.articles.first { it.label == "A" }.materials
        assertNotNull(unit.video?.subtitleId)
        assertTrue(materials.words.isNotEmpty())
        assertNotNull(materials.vocabulary2?.puzzle)
        assertNotNull(materials.crosswordPuzzle)
        assertNotNull(materials.startJourney2)
        assertNotNull(materials.readingSkills2)
        assertNotNull(materials.teaching?.lessonSlides)
        assertNotNull(materials.teaching?.readingGuide)
        // All eight section flags of article A in re1-u1 must be true. Comparing lists reports
        // which position differs.
        assertEquals(listOf(true, true, true, true, true, true, true, true), listOf(
            materials.hasVocabulary, materials.hasPrediction, materials.hasReadingJourney, materials.hasBackground,
            materials.hasSkills, materials.hasQuiz, materials.hasCritical, materials.hasWriting,
        ))
        assertTrue(materials.comprehensions.all { it.question.isNotBlank() && it.answer.isNotBlank() })
        assertTrue(materials.criticalThinkingExercise!!.title.cn.isNotBlank())
    }

    @Test
    fun aSessionTheServerNoLongerKnowsEndsTheSession() = runBlocking {
        login("13900000002")
        // TokenManager still holds the token here. The following getBooks call is what meets the
        // unknown session.
        server.endSession(TokenManager.token!!)
        val error = runCatching { AppContainer.booksRepository.getBooks() }.exceptionOrNull()
        assertTrue(error is ApiBusinessException)
        // Besides throwing, the client flags the expiry and drops the logged-in state.
        assertTrue(TokenManager.sessionExpiredState.value)
        assertFalse(TokenManager.sessionState.value.isLoggedIn)
    }

    @Test
    fun anErrorEnvelopeSurfacesItsMessage() = runBlocking {
        val error = runCatching { AppContainer.unitContentRepository.getUnitDetail("no-such-unit") }.exceptionOrNull()
        assertTrue(error is ApiBusinessException)
        assertTrue(error!!.message!!.contains("不存在"))
    }

    @Test
    fun heartbeatWithTheInstallationIdReachesTheBackendOnceAcceptedAndInForeground() {
        // Brings up the foreground tracking that Robolectric would otherwise leave unstarted.
        startManifestInitializers()
        PrivacyConsentManager.acceptCurrentPolicy()
        // The count is taken first, so only heartbeats sent during this test are examined.
        val before = server.heartbeats.size
        Robolectric.buildActivity(ComponentActivity::class.java).use { activity ->
            activity.setup()
            // Polls for up to 10 s, idling the main looper and sleeping 20 ms between checks,
            // because the heartbeat is sent asynchronously. The loop stops early once a new
            // heartbeat arrives.
            val deadline = System.currentTimeMillis() + 10_000
            while (server.heartbeats.size == before && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        // first() fails the test if no heartbeat arrived before the deadline.
        val heartbeat = server.heartbeats.drop(before).first()
        assertEquals("android", heartbeat.platform)
        assertTrue(heartbeat.installationId.isNotBlank())
    }
}
