/*
 * Builds the account tab: a scrolling list of cards that changes with the current login session,
 * plus two modal dialogs layered over it. MineScreen reads TokenManager.sessionState and keeps
 * every piece of screen state in remembered MutableState holders. It passes those same holders
 * down to the row builders and to the dialog callbacks, so a tap in a list row and a button in a
 * dialog read and write one shared value. The list rows pick which header to show and which
 * entries appear from the session. The delete-account dialog and the message dialog are drawn only
 * while their state holders say so; navigation itself is left to the lambdas the caller passes in.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.auth.TokenManager
import com.ixtetor.reguider.android.core.auth.UserProfile
import com.ixtetor.reguider.android.core.config.AppInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Entry point for the screen; every navigation action is delegated to the supplied lambdas, and
 * only logout and account deletion run work here, through the shared coroutine scope.
 */
@Composable
fun MineScreen(
    modifier: Modifier = Modifier,
    onRequestLogin: () -> Unit,
    onRequestFeedback: () -> Unit,
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenOrders: () -> Unit
) {
    // Collected with lifecycle awareness, so session changes recompose the screen only while it is
    // at least started; loggedIn and userId are pulled out to serve as effect keys.
    val session by TokenManager.sessionState.collectAsStateWithLifecycle()
    val loggedIn = session.isLoggedIn
    val userId = session.user?.id
    // Holds the text of the message dialog; the dialog is drawn exactly when this is non-null. The
    // holder itself, not just its value, is handed to the logout and delete callbacks so they can
    // set it.
    val dialogTextState = remember { mutableStateOf<String?>(null) }
    var dialogText by dialogTextState
    // True while a logout is running; LogoutCard reads it to disable its click and show the
    // spinner.
    val isLoggingOutState = remember { mutableStateOf(false) }
    // True while an account deletion is running; it disables the delete entry and is passed to the
    // dialog's button and dismiss callbacks.
    val isDeletingState = remember { mutableStateOf(false) }
    val showDeleteAccountDialogState = remember { mutableStateOf(false) }
    var showDeleteAccountDialog by showDeleteAccountDialogState
    // Text typed into the confirmation field; deleteEntry resets it to empty each time the dialog
    // is opened.
    val deleteConfirmationInputState = remember { mutableStateOf("") }
    var deleteConfirmationInput by deleteConfirmationInputState
    // One scope tied to this composition, shared by the logout and delete callbacks, so their
    // coroutines are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Load the profile when a session exists but the user has not been fetched yet
    LaunchedEffect(loggedIn, userId) {
        // Re-checks the live session rather than the keys. Any exception from the fetch is caught
        // and dropped, so a failed load leaves the header on its fallback text until loggedIn or
        // userId changes and the effect runs again.
        if (session.isLoggedIn && session.user == null) {
            runCatching { AppContainer.authRepository.fetchCurrentUser() }
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA)),
        contentAlignment = Alignment.TopStart
    ) {
        // Every row is a separate item, so the 14.dp spacing falls between cards, and the bottom
        // padding keeps the version footer clear of the list edge.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item { Header() }
            // Always present: it switches between the profile card and the login prompt based on
            // the session.
            item { loginEntry(onRequestLogin, session) }
            // Orders appear only for a signed-in user; signing out removes the item on the next
            // recomposition.
            if (session.isLoggedIn) {
                item { ordersEntry(onOpenOrders) }
            }
            item { feedbackEntry(onRequestFeedback) }
            item { agreementEntry(onOpenUserAgreement, onOpenPrivacyPolicy) }
            // Logout and account deletion are offered only while signed in, and they receive the
            // state holders rather than their values so they can change them.
            if (session.isLoggedIn) {
                item { logoutEntry(isLoggingOutState, scope, dialogTextState) }
                item { deleteEntry(isDeletingState, deleteConfirmationInputState, showDeleteAccountDialogState) }
            }
            item { FooterVersion(onOpenAbout) }
        }
    }

    // The confirmation dialog is drawn over the list for as long as the flag is true; deleteEntry
    // sets it.
    if (showDeleteAccountDialog) {
        // Dismissing from outside and the cancel button are built from the same closure with the
        // same two holders, so both paths follow one dismiss rule.
        AlertDialog(
            onDismissRequest = MineScreenMineScreenClosure5x1x1(isDeletingState, showDeleteAccountDialogState),
            confirmButton = {
                TextButton(
                    onClick = MineScreenMineScreenClosure4x1(
                        scope,
                        isDeletingState,
                        deleteConfirmationInputState,
                        dialogTextState,
                        showDeleteAccountDialogState
                    )
                ) {
                    // The closure is built from the deleting flag and then invoked with this
                    // TextButton content's RowScope as its receiver, which renders the confirm
                    // button's label.
                    MineScreenMineScreenClosure4x2(isDeletingState)(this)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = MineScreenMineScreenClosure5x1x1(isDeletingState, showDeleteAccountDialogState)
                ) { Text("取消") }
            },
            title = { Text("确认注销账号") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("此操作会永久删除账号、购买记录和学习进度，不可恢复。请输入 DELETE 确认。")
                    // The field is bound to deleteConfirmationInput and writes back through its
                    // holder, so the confirm callback receives the same holder and can read what
                    // was typed.
                    OutlinedTextField(
                        value = deleteConfirmationInput,
                        onValueChange = MineScreenMineScreenClosure6x1x1x1(deleteConfirmationInputState),
                        label = { Text("请输入 DELETE") },
                        singleLine = true
                    )
                }
            }
        )
    }

    // Copied into a local val so the smart cast to non-null holds for the Text inside the dialog.
    val message = dialogText
    if (message != null) {
        AlertDialog(
            onDismissRequest = MineScreenMineScreenClosure7x2x1x1(dialogTextState),
            confirmButton = { TextButton(onClick = MineScreenMineScreenClosure7x2x1x1(dialogTextState)) { Text("好的") } },
            title = { Text("提示") },
            text = { Text(message) }
        )
    }
}

@Composable
private fun Header() {
    Text(
        text = "我的",
        style = MaterialTheme.typography.headlineSmall,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF1B1730)
    )
}

/**
 * Chooses the header card: the gradient profile card when signed in, otherwise a tappable prompt
 * that calls onClick to start login.
 */
@Composable
private fun loginEntry(
    onClick: () -> Unit,
    session: TokenManager.SessionState
) {
    if (session.isLoggedIn) {
        LoggedInHeader(session.user)
    } else {
        NotLoggedInHeader(onClick = onClick)
    }
}


/**
 * Single-row card leading to the order list; MineScreen adds it only for signed-in users.
 */
@Composable
private fun ordersEntry(onClick: () -> Unit) {
    MenuCard {
        MenuRow(
            icon = Icons.Default.ShoppingCart,
            iconColor = Color(0xFF16A34A),
            title = "我的订单",
            onClick = onClick
        )
    }
}


@Composable
private fun feedbackEntry(onClick: () -> Unit) {
    MenuCard {
        MenuRow(
            icon = Icons.Default.Description,
            iconColor = Color(0xFF2563EB),
            title = "用户反馈",
            onClick = onClick
        )
    }
}


/**
 * Groups the two legal documents into one card, with a divider between the rows.
 */
@Composable
private fun agreementEntry(
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit
) {
    MenuCard {
        Column {
            MenuRow(
                icon = Icons.Default.Description,
                iconColor = Color(0xFF7C3AED),
                title = "用户协议",
                onClick = onOpenUserAgreement
            )
            Divider(color = Color(0xFFF2F1F6))
            MenuRow(
                icon = Icons.Default.PrivacyTip,
                iconColor = Color(0xFF0EA5E9),
                title = "隐私政策",
                onClick = onOpenPrivacyPolicy
            )
        }
    }
}


/**
 * Passes the current flag value down for rendering; the click handler is a closure built from the
 * scope, the flag holder and the dialog text holder.
 */
@Composable
private fun logoutEntry(
    isLoggingOut: MutableState<Boolean>,
    scope: CoroutineScope,
    dialogTextState: MutableState<String?>
) {
    LogoutCard(
        isLoggingOut = isLoggingOut.value,
        onLogout = MineScreenMineScreenClosure2x1x5x1(scope, isLoggingOut, dialogTextState)
    )
}


/**
 * Opens the confirmation dialog; it neither deletes anything itself nor touches isDeleting.
 */
@Composable
private fun deleteEntry(
    isDeleting: MutableState<Boolean>,
    deleteConfirmationInput: MutableState<String>,
    showDeleteAccountDialog: MutableState<Boolean>
) {
    // Disabled while a deletion is running, so the dialog cannot be reopened mid-request.
    DeleteAccountEntry(enabled = !isDeleting.value) {
        // Cleared before showing the dialog, so text from an earlier attempt never pre-fills the
        // field.
        deleteConfirmationInput.value = ""
        showDeleteAccountDialog.value = true
    }
}

/**
 * The version line doubles as the link to the About page; the vertical padding is inside
 * clickable, which makes the tap target taller than the text.
 */
@Composable
private fun FooterVersion(onOpenAbout: () -> Unit) {
    Text(
        text = "REGuider v${AppInfo.versionName}",
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpenAbout)
            .padding(vertical = 8.dp),
        color = Color(0xFF8E8E93),
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center
    )
}

/**
 * The user may still be null right after sign-in, before the profile fetch completes; every field
 * falls back to a default text in that case.
 */
@Composable
private fun LoggedInHeader(user: UserProfile?) {
    // Null, empty or whitespace-only level names all show the default label.
    val levelText = user?.levelName?.takeIf { it.isNotBlank() } ?: "普通用户"
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(listOf(Color(0xFF4A8FFF), Color(0xFFC365F6)))
                )
                .padding(18.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(18.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "👋 欢迎回来",
                        color = Color.White.copy(alpha = 0.94f),
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Medium
                    )
                    // The 999.dp radius is far larger than the badge, so the corners clamp and the
                    // background draws as a pill around the level text.
                    Box(
                        modifier = Modifier
                            .background(Color.White.copy(alpha = 0.18f), shape = RoundedCornerShape(999.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = levelText,
                            color = Color.White,
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
                // Shows the masked number, or the fallback text when no number is known.
                Text(
                    text = maskPhoneNumber(user?.phoneNumber),
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * The whole card is clickable, so a tap anywhere on it calls onClick.
 */
@Composable
private fun NotLoggedInHeader(onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A plain dark circle used as an avatar placeholder; no image is loaded.
            Box(
                modifier = Modifier
                    .size(46.dp)
                    .background(Color.Black.copy(alpha = 0.85f), CircleShape)
            )
            Spacer(Modifier.size(10.dp))
            // The weight makes the text column take all leftover width, pushing the chevron to the
            // far end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "登录 / 注册",
                    color = Color(0xFF2146D0),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.size(6.dp))
                Text(
                    text = "输入手机号获取验证码，验证后直接进入",
                    color = Color.Gray,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint = Color(0xFF2146D0)
            )
        }
    }
}

/**
 * Shared white rounded container; content runs in a ColumnScope, so several rows stack vertically.
 */
@Composable
private fun MenuCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(content = content)
    }
}

/**
 * One tappable row: a coloured square icon badge, a title and a trailing chevron. The whole row
 * width is the click target.
 */
@Composable
private fun MenuRow(
    icon: ImageVector,
    iconColor: Color,
    title: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(iconColor, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(imageVector = icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
        }
        Spacer(Modifier.size(12.dp))
        // The weight lets the title fill the gap between badge and chevron, keeping the chevron
        // right-aligned.
        Text(
            text = title,
            color = Color(0xFF111111),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f)
        )
        Icon(
            imageVector = Icons.Default.ChevronRight,
            contentDescription = null,
            tint = Color(0x4D3C3C43)
        )
    }
}

/**
 * Pure rendering from isLoggingOut; the flag's value comes from the caller.
 */
@Composable
private fun LogoutCard(isLoggingOut: Boolean, onLogout: () -> Unit) {
    // Clicks are disabled while isLoggingOut is true, so repeated taps cannot launch a second
    // logout.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = !isLoggingOut, onClick = onLogout),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // During logout the label is swapped for a small spinner with progress text, keeping
            // the same colour.
            if (isLoggingOut) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                        color = Color(0xFFE45757)
                    )
                    Text(
                        text = "退出中...",
                        color = Color(0xFFE45757),
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            } else {
                Text(
                    text = "退出登录",
                    color = Color(0xFFE45757),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Rendered as small underlined text instead of a card, and disabled entirely when enabled is
 * false.
 */
@Composable
private fun DeleteAccountEntry(enabled: Boolean, onClick: () -> Unit) {
    Text(
        text = "注销账号（永久删除）",
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick),
        color = Color(0xB38E8E93),
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
        textDecoration = TextDecoration.Underline
    )
}

/**
 * Keeps the first three and last four characters and replaces the rest with four asterisks, for
 * example "13812345678" becomes "138****5678".
 */
private fun maskPhoneNumber(phoneNumber: String?): String {
    // Null, empty or whitespace-only input returns the generic user label instead of a number.
    val value = phoneNumber?.takeIf { it.isNotBlank() } ?: return "用户"
    // With fewer than seven characters the value is returned unmasked; "123456" comes back as is.
    if (value.length < 7) return value
    // The middle always becomes exactly four asterisks whatever its length, so a 7-character
    // "1234567" becomes "123****4567", which is longer than the input.
    return value.take(3) + "****" + value.takeLast(4)
}
