/*
 * Builds the app's root Compose screen, which decides what is on screen from three flows: privacy
 * consent, the update view model's state, and the current payment session. Until consent is given,
 * only a blank gate screen with a consent dialog is shown, and no update check runs. Once consent
 * is given, an update check runs at that moment and again on each ON_RESUME, and update dialogs
 * are layered over the home screen. An open legal document, or a payment session that asks for its
 * result page, takes the whole screen. openUpdateUrl opens an update address in an outside app,
 * and the two tag constants mark the clickable links in the consent text.
 */
package com.ixtetor.reguider.android.feature.update.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.core.config.AppInfo
import com.ixtetor.reguider.android.core.privacy.PrivacyConsentManager
import com.ixtetor.reguider.android.feature.home.ui.HomeScreen
import com.ixtetor.reguider.android.feature.legal.model.LegalDocumentType
import com.ixtetor.reguider.android.feature.legal.ui.LegalDocumentScreen
import com.ixtetor.reguider.android.feature.payment.ui.WechatPayResultScreen
import com.ixtetor.reguider.android.feature.payment.wechat.WechatPaySessionStore

@Composable
fun AppRootScreen() {
    val context = LocalContext.current
    // Null when the context is not an Activity; then the reject button does nothing.
    val activity = context as? Activity
    val updateViewModel: AppUpdateViewModel = viewModel(
        factory = AppUpdateViewModelFactory(AppContainer.appVersionRepository)
    )
    // The State holder is kept as well as the delegated value, because the update button closures
    // receive the holder itself rather than a snapshot of uiState.
    val uiStateHolder = updateViewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    val hasAcceptedPrivacy by PrivacyConsentManager.hasAcceptedPrivacy.collectAsStateWithLifecycle()
    val wechatPaySession by WechatPaySessionStore.session.collectAsStateWithLifecycle()
    val lifecycleOwner = LocalLifecycleOwner.current
    // A non-null value means a legal document is open; closing it sets this back to null.
    var activeLegalDocumentType by remember { mutableStateOf<LegalDocumentType?>(null) }

    // Keyed on consent, so it runs again when consent flips; it only calls the view model once
    // consent is true.
    LaunchedEffect(hasAcceptedPrivacy) {
        if (hasAcceptedPrivacy) {
            updateViewModel.checkForUpdate(
                currentVersion = AppInfo.versionName
            )
        }
    }

    // Re-keyed on consent so the resume observer exists only while consent is given, and is
    // removed when consent is withdrawn or the owner changes.
    DisposableEffect(lifecycleOwner, hasAcceptedPrivacy) {
        if (!hasAcceptedPrivacy) {
            return@DisposableEffect AppRootScreenAppRootScreenInvokeInlinedOnDisposeClosure2x1()
        }
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                updateViewModel.checkForUpdate(
                    currentVersion = AppInfo.versionName
                )
            }
        }
        // A newly added observer is brought up to the owner's current state, so an already resumed
        // owner delivers ON_RESUME to it at once.
        lifecycleOwner.lifecycle.addObserver(observer)
        AppRootScreenAppRootScreenInvokeInlinedOnDisposeClosure2x2(lifecycleOwner, observer)
    }

    // This check comes after both effects, so they stay registered while a document covers the
    // screen.
    activeLegalDocumentType?.let { documentType ->
        LegalDocumentScreen(
            type = documentType,
            onClose = { activeLegalDocumentType = null }
        )
        // The early return hides the home screen, the consent dialog and every update dialog while
        // a document is open.
        return
    }

    if (hasAcceptedPrivacy) {
        // Comparing with true treats a null session as no result page, and this also makes the
        // later non-null assertion hold.
        if (wechatPaySession?.shouldShowResultPage == true) {
            WechatPayResultScreen(
                session = wechatPaySession!!,
                onClose = AppRootScreenAppRootScreenClosure4
            )
            // The payment result page replaces the whole screen, update dialogs included.
            return
        } else {
            HomeScreen()
        }
    } else {
        PrivacyGateScreen()
    }

    // The consent dialog is drawn over the gate screen; finishAffinity closes this activity and
    // those below it in the task that share its affinity.
    if (!hasAcceptedPrivacy) {
        PrivacyConsentDialog(
            onOpenUserAgreement = { activeLegalDocumentType = LegalDocumentType.USER_AGREEMENT },
            onOpenPrivacyPolicy = { activeLegalDocumentType = LegalDocumentType.PRIVACY_POLICY },
            onReject = { activity?.finishAffinity() },
            onAccept = AppRootScreenAppRootScreenClosure9
        )
    }

    // Only a confirm button is given, so the sole offered action is opening the update page.
    if (hasAcceptedPrivacy && uiState.showForceUpdate) {
        AlertDialog(
            onDismissRequest = AppRootScreenAppRootScreenClosure10,
            confirmButton = {
                TextButton(onClick = AppRootScreenAppRootScreenClosure11x1(context, uiStateHolder)) {
                    Text("立即更新")
                }
            },
            title = { Text("版本过低") },
            text = { Text(uiState.updateMessage) }
        )
    }

    // The dialogs are independent, so two can show at once if several uiState flags are true; a
    // back press or outside tap calls dismissOptionalUpdate.
    if (hasAcceptedPrivacy && uiState.showOptionalUpdate) {
        AlertDialog(
            onDismissRequest = updateViewModel::dismissOptionalUpdate,
            confirmButton = {
                TextButton(onClick = AppRootScreenAppRootScreenClosure14x1(context, uiStateHolder)) {
                    Text("立即更新")
                }
            },
            dismissButton = {
                TextButton(onClick = AppRootScreenAppRootScreenClosure15x1(updateViewModel)) {
                    Text("稍后再说")
                }
            },
            title = { Text("发现新版本") },
            text = { Text(uiState.updateMessage) }
        )
    }

    // Title and message both come from uiState, so the view model decides the wording of this
    // notice.
    if (hasAcceptedPrivacy && uiState.showUpdateConfigIssue) {
        AlertDialog(
            onDismissRequest = updateViewModel::dismissUpdateConfigIssue,
            confirmButton = {
                TextButton(onClick = AppRootScreenAppRootScreenClosure18x1(updateViewModel)) {
                    Text("知道了")
                }
            },
            title = { Text(uiState.updateConfigIssueTitle) },
            text = { Text(uiState.updateConfigIssueMessage) }
        )
    }

}

/**
 * Plain placeholder with only the app name, so no app content shows before consent.
 */
@Composable
private fun PrivacyGateScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "REGuider",
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
private fun PrivacyConsentDialog(
    onOpenUserAgreement: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
    onReject: () -> Unit,
    onAccept: () -> Unit
) {
    // Remembered without keys, so the annotated text is built once and then reused on each
    // recomposition.
    val agreementText = remember {
        buildAnnotatedString {
            append("欢迎使用【")
            append("REGuider")
            append("】！为了保障您的个人信息安全，请您在使用前仔细阅读并理解")
            // Each push and pop pair tags only the bracketed link text that follows; the same
            // constant is used as both tag and annotation value.
            pushStringAnnotation(tag = USER_AGREEMENT_TAG, annotation = USER_AGREEMENT_TAG)
            withStyle(SpanStyle(color = Color(0xFF0A84FF))) {
                append("《用户协议》")
            }
            pop()
            append("和")
            pushStringAnnotation(tag = PRIVACY_POLICY_TAG, annotation = PRIVACY_POLICY_TAG)
            withStyle(SpanStyle(color = Color(0xFF0A84FF))) {
                append("《隐私政策》")
            }
            pop()
            append("。应用运营方：")
            append("示例运营主体")
            append("。点击“同意并继续”表示您已阅读并同意上述内容；点击“拒绝”将退出应用。")
        }
    }
    // The click handler is remembered keyed on both callbacks and also given agreementText, whose
    // only tagged ranges are the two link spans above.
    AlertDialog(
        onDismissRequest = AppRootScreenPrivacyConsentDialogClosure,
        confirmButton = {
            TextButton(onClick = onAccept) {
                Text("同意并继续")
            }
        },
        dismissButton = {
            TextButton(onClick = onReject) {
                Text("拒绝")
            }
        },
        title = { Text("隐私协议") },
        text = {
            ClickableText(
                text = agreementText,
                onClick = remember(onOpenUserAgreement, onOpenPrivacyPolicy) {
                    AppRootScreenPrivacyConsentDialogClosure4x1x1(
                        agreementText,
                        onOpenUserAgreement,
                        onOpenPrivacyPolicy
                    )
                }
            )
        }
    )
}

internal fun openUpdateUrl(context: Context, updateUrl: String) {
    // isBlank covers both empty and whitespace-only addresses, which show a toast instead of an
    // intent.
    if (updateUrl.isBlank()) {
        Toast.makeText(context, "更新页地址未配置", Toast.LENGTH_SHORT).show()
        return
    }
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)).apply {
        // The BROWSABLE category limits the match to activities that declare it for links.
        addCategory(Intent.CATEGORY_BROWSABLE)
        // A non-Activity context has no task to start into, and the platform requires NEW_TASK for
        // startActivity from it.
        if (context !is Activity) {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
    // runCatching catches any Throwable, so a failed launch becomes a toast and is never thrown to
    // the caller.
    runCatching {
        context.startActivity(intent)
    }.onFailure { throwable ->
        if (throwable is ActivityNotFoundException) {
            Toast.makeText(context, "未找到可用的更新入口", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "打开更新页面失败", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Used by the consent dialog to mark the link ranges; internal so other files in the module can
 * match against them.
 */
internal const val USER_AGREEMENT_TAG = "user_agreement"
internal const val PRIVACY_POLICY_TAG = "privacy_policy"
