/*
 * Hosts the home shell: three bottom tabs plus the full-screen pages opened from them, all driven
 * by remembered local state and by flows from TokenManager and WechatPaySessionStore. Each
 * composition checks the page flags in a fixed order (legal document, login, feedback, about,
 * orders) and returns at the first one that is set, so only that page is drawn and the Scaffold is
 * skipped. Otherwise the Scaffold shows the library and course tabs, which stay composed, and the
 * settings tab only while it is selected. The effects declared before those returns keep running
 * whichever page shows: they close pages on logout or session expiry, poll a pending payment
 * order, and build the refresh signal passed to the library screens.
 */
package com.ixtetor.reguider.android.feature.home.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.FormatListBulleted
import androidx.compose.material.icons.automirrored.outlined.LibraryBooks
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.feature.auth.ui.LoginScreen
import com.ixtetor.reguider.android.feature.books.model.Book
import com.ixtetor.reguider.android.feature.books.ui.BooksScreen
import com.ixtetor.reguider.android.feature.course.mock.MockCoursesProvider
import com.ixtetor.reguider.android.feature.course.model.Course
import com.ixtetor.reguider.android.feature.course.ui.CourseDetailScreen
import com.ixtetor.reguider.android.feature.course.ui.CourseListScreen
import com.ixtetor.reguider.android.feature.feedback.ui.FeedbackScreen
import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType
import com.ixtetor.reguider.android.feature.legal.ui.LegalDocumentScreen
import com.ixtetor.reguider.android.feature.orders.ui.OrderListScreen
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore
import com.ixtetor.reguider.android.feature.settings.ui.AboutScreen
import com.ixtetor.reguider.android.feature.settings.ui.MineScreen
import com.ixtetor.reguider.android.feature.units.ui.UnitsScreen
import kotlinx.coroutines.delay

@Composable
fun HomeScreen() {
    // Position in this list is the tab index used below: 0 is the library, 1 the course list, 2
    // settings. selectedTab and the zero-size modifiers compare against these indices.
    val tabs = listOf(
        HomeTabItem(
            title = "Library",
            icon = { LibraryTabIcon() }
        ),
        HomeTabItem(
            title = "Guider",
            icon = { GuiderTabIcon() }
        ),
        HomeTabItem(
            title = "Setting",
            icon = { SettingTabIcon() }
        )
    )

    // Held with remember, so these values survive recomposition but not a new composition of
    // HomeScreen; selectedTab starts on the library tab.
    val selectedTab = remember { mutableIntStateOf(0) }
    // Null means the list is shown; a value opens that item's detail page inside its tab.
    val selectedBook = remember { mutableStateOf<Book?>(null) }
    val selectedCourse = remember { mutableStateOf<Course?>(null) }
    val showLoginScreen = remember { mutableStateOf(false) }
    val showFeedbackScreen = remember { mutableStateOf(false) }
    val showAboutScreen = remember { mutableStateOf(false) }
    val showOrderScreen = remember { mutableStateOf(false) }
    // Non-null shows the legal page. It is checked before every other page, so it can cover the
    // login page that opens it.
    val legalDocumentType = remember { mutableStateOf<LegalDocumentType?>(null) }
    val showSessionExpiredDialog = remember { mutableStateOf(false) }
    // Stays 0 until the first resume after the skipped one, then holds that resume's wall-clock
    // milliseconds.
    val foregroundRefreshVersion = remember { mutableLongStateOf(0L) }
    // Lifecycle.addObserver replays events up to the owner's current state, so an already-resumed
    // owner delivers ON_RESUME straight away. This flag absorbs that one event so the refresh
    // signal does not change on first display.
    val skipInitialResumeRefresh = remember { mutableStateOf(true) }
    val sessionState by TokenManager.sessionState.collectAsStateWithLifecycle()
    val sessionExpired by TokenManager.sessionExpiredState.collectAsStateWithLifecycle()
    val authRefreshVersion by TokenManager.authRefreshVersion.collectAsStateWithLifecycle()
    val entitlementRefreshVersion by WechatPaySessionStore.entitlementRefreshVersion.collectAsStateWithLifecycle()
    // Null when no order is waiting for confirmation; each new value restarts the polling effect
    // below.
    val pendingEntitlementSyncOutTradeNo by WechatPaySessionStore.pendingEntitlementSyncOutTradeNo.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current

    // Bump the refresh version whenever the app returns to the foreground, except for the first resume.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (skipInitialResumeRefresh.value) {
                    skipInitialResumeRefresh.value = false
                    return@LifecycleEventObserver
                }
                // A timestamp instead of a counter still yields a new value on each resume, unless
                // two resumes fall in the same millisecond.
                foregroundRefreshVersion.longValue = System.currentTimeMillis()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when lifecycleOwner changes, stops a stale owner
        // from writing into this state.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Any change in one part changes the whole string. For example, auth 3, entitlement 1 and no
    // resume yet give "3-1-0"; a later foreground return turns it into "3-1-" followed by that
    // resume's milliseconds.
    val libraryRefreshSignal = "$authRefreshVersion-$entitlementRefreshVersion-${foregroundRefreshVersion.longValue}"
    val isLoggedIn = sessionState.isLoggedIn

    // Runs on first composition and whenever the login state flips; after logout the orders page
    // closes so it is not left open without a user.
    LaunchedEffect(isLoggedIn) {
        if (!sessionState.isLoggedIn) {
            showOrderScreen.value = false
        }
    }

    // Poll the pending order until it succeeds, reaches a terminal state or the attempts run out.
    LaunchedEffect(pendingEntitlementSyncOutTradeNo) {
        // A null value ends the effect at once; a new value cancels any loop still running and
        // starts again.
        val outTradeNo = pendingEntitlementSyncOutTradeNo ?: return@LaunchedEffect
        // At most 30 queries with a 2000 ms wait after each unanswered one, about 60 s of waiting
        // in total. If all run out, the pending value is left untouched.
        repeat(30) {
            // runCatching turns any thrown error into null, so a failed request counts as neither
            // successful nor terminal and is retried after the wait.
            val detail = runCatching { AppContainer.paymentRepository.getPaymentOrder(outTradeNo) }.getOrNull()
            if (detail?.isSuccessful == true) {
                WechatPaySessionStore.notifyEntitlementUpdated()
                return@LaunchedEffect
            }
            // A terminal order that was not successful gets no entitlement notice; only the
            // pending sync is cleared.
            if (detail?.isTerminal == true) {
                WechatPaySessionStore.clearPendingEntitlementSync()
                return@LaunchedEffect
            }
            delay(2000)
        }
    }

    // On expiry every page except login is closed and the detail selections reset, so after the
    // dialog the user lands on the tab lists. The event is consumed only after this local state is
    // reset.
    LaunchedEffect(sessionExpired) {
        if (sessionExpired) {
            selectedBook.value = null
            selectedCourse.value = null
            showFeedbackScreen.value = false
            showAboutScreen.value = false
            showOrderScreen.value = false
            legalDocumentType.value = null
            showSessionExpiredDialog.value = true
            TokenManager.consumeSessionExpiredEvent()
        }
    }

    // Worked case: with the login page open the user taps the user agreement, so this branch shows
    // the legal page; onClose sets the type to null and the next composition reaches the login
    // branch again, because showLoginScreen is still true.
    legalDocumentType.value?.let { documentType ->
        LegalDocumentScreen(
            type = documentType,
            onClose = { legalDocumentType.value = null }
        )
        return
    }

    if (showLoginScreen.value) {
        // Both callbacks only close the page; the new login state reaches this screen through
        // TokenManager.sessionState.
        LoginScreen(
            onBack = { showLoginScreen.value = false },
            onLoginSuccess = { showLoginScreen.value = false },
            onOpenUserAgreement = { legalDocumentType.value = LegalDocumentType.USER_AGREEMENT },
            onOpenPrivacyPolicy = { legalDocumentType.value = LegalDocumentType.PRIVACY_POLICY }
        )
        return
    }

    if (showFeedbackScreen.value) {
        FeedbackScreen(onClose = { showFeedbackScreen.value = false })
        return
    }

    if (showAboutScreen.value) {
        AboutScreen(onBack = { showAboutScreen.value = false })
        return
    }

    if (showOrderScreen.value) {
        // Falls back from the user id to the token and then to the literal "anonymous". For
        // example, a session with a token but no user object lists orders under the token.
        val ordersOwnerId = sessionState.user?.id ?: sessionState.token ?: "anonymous"
        OrderListScreen(
            ownerId = ordersOwnerId,
            onBack = { showOrderScreen.value = false }
        )
        return
    }

    Scaffold(
        bottomBar = {
            if (selectedTab.intValue != 1 || selectedCourse.value == null) {
                NavigationBar {
                    tabs.forEachIndexed { index, tab ->
                        NavigationBarItem(
                            selected = selectedTab.intValue == index,
                            onClick = {
                                selectedTab.intValue = index
                            },
                            icon = tab.icon,
                            label = { Text(tab.title) }
                        )
                    }
                }
            }
        }
    ) { inner ->
        // Inactive tabs stay composed at zero size so their state survives tab switches.
        Box(modifier = Modifier.fillMaxSize().padding(inner)) {
            // Both branches of LibraryTabContent receive the same modifier, so the zero size
            // applies to the book list or the units page, whichever is current.
            LibraryTabContent(
                selectedBook = selectedBook.value,
                libraryRefreshSignal = libraryRefreshSignal,
                onBookClick = { book -> selectedBook.value = book },
                onBackToBooks = { selectedBook.value = null },
                modifier = if (selectedTab.intValue == 0) Modifier.fillMaxSize() else Modifier.size(0.dp)
            )
            CourseTabContent(
                selectedCourse = selectedCourse.value,
                onCourseClick = { course -> selectedCourse.value = course },
                onBackToCourses = { selectedCourse.value = null },
                modifier = if (selectedTab.intValue == 1) Modifier.fillMaxSize() else Modifier.size(0.dp)
            )
            // Unlike the other two tabs, settings leaves the composition when not selected, so its
            // local state is not kept across tab switches.
            if (selectedTab.intValue == 2) {
                MineScreen(
                    modifier = Modifier.fillMaxSize(),
                    onRequestLogin = { showLoginScreen.value = true },
                    onRequestFeedback = { showFeedbackScreen.value = true },
                    onOpenUserAgreement = { legalDocumentType.value = LegalDocumentType.USER_AGREEMENT },
                    onOpenPrivacyPolicy = { legalDocumentType.value = LegalDocumentType.PRIVACY_POLICY },
                    onOpenAbout = { showAboutScreen.value = true },
                    onOpenOrders = { showOrderScreen.value = true }
                )
            }
        }
    }

    // Drawn after the Scaffold so it sits over the tabs. The empty onDismissRequest means back
    // presses and outside taps do nothing; only the confirm button closes it, and that button
    // opens the login page.
    if (showSessionExpiredDialog.value) {
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(
                    onClick = {
                        showSessionExpiredDialog.value = false
                        showLoginScreen.value = true
                    }
                ) {
                    Text("去登录")
                }
            },
            title = { Text("登录已过期") },
            text = { Text("当前登录状态已失效，请重新登录。") }
        )
    }
}

/**
 * No content description, because the NavigationBarItem label already names the tab.
 */
@Composable
private fun LibraryTabIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.LibraryBooks,
        contentDescription = null,
        modifier = Modifier.size(22.dp)
    )
}

/**
 * Draws a 20 dp ring round a 12 dp list glyph inside a 22 dp box, matching the 22 dp size of the
 * other tab icons.
 */
@Composable
private fun GuiderTabIcon() {
    // Read here because the Canvas does not tint itself; Icon defaults to the same
    // LocalContentColor, so ring and glyph take the selected or unselected colour that
    // NavigationBarItem provides.
    val contentColor = LocalContentColor.current
    Box(
        modifier = Modifier.size(22.dp),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.size(20.dp)) {
            drawCircle(
                color = contentColor,
                style = Stroke(width = 1.8.dp.toPx())
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.FormatListBulleted,
            contentDescription = null,
            modifier = Modifier.size(12.dp)
        )
    }
}

/**
 * Same 22 dp size and null description as the library icon.
 */
@Composable
private fun SettingTabIcon() {
    Icon(
        imageVector = Icons.Outlined.Settings,
        contentDescription = null,
        modifier = Modifier.size(22.dp)
    )
}

/**
 * Shows the book list while selectedBook is null and that book's units otherwise; both screens get
 * the same refresh signal, so sign-in, entitlement or foreground changes reach whichever one is
 * visible.
 */
@Composable
private fun LibraryTabContent(
    selectedBook: Book?,
    libraryRefreshSignal: String,
    onBookClick: (Book) -> Unit,
    onBackToBooks: () -> Unit,
    modifier: Modifier = Modifier
) {
    if (selectedBook == null) {
        BooksScreen(
            refreshSignal = libraryRefreshSignal,
            modifier = modifier,
            onBookClick = onBookClick
        )
    } else {
        UnitsScreen(
            book = selectedBook,
            refreshSignal = libraryRefreshSignal,
            modifier = modifier,
            onBackToBooks = onBackToBooks
        )
    }
}

/**
 * The course list is rebuilt from MockCoursesProvider.courseStages() on each recomposition and
 * takes no refresh signal, unlike the library tab.
 */
@Composable
private fun CourseTabContent(
    selectedCourse: Course?,
    onCourseClick: (Course) -> Unit,
    onBackToCourses: () -> Unit,
    modifier: Modifier = Modifier
) {
    if (selectedCourse == null) {
        CourseListScreen(
            courses = MockCoursesProvider.courseStages(),
            modifier = modifier,
            onCourseClick = onCourseClick
        )
    } else {
        CourseDetailScreen(
            course = selectedCourse,
            modifier = modifier,
            onBackToCourses = onBackToCourses
        )
    }
}
