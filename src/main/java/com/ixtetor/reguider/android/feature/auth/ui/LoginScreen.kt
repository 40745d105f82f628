/*
 * Renders the phone-and-code sign-in form. Every field and button reads LoginViewModel's uiState
 * and hands input straight to the view model; the screen does no checks of its own. It computes
 * only the device id and device name, and passes them to login with a callback built from
 * viewModel and onLoginSuccess. A non-null dialogMessage shows a dialog whose dismissal uses a
 * callback built from viewModel.
 */
package com.ixtetor.reguider.android.feature.auth.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer

/** 手机号验证码登录页（同时用于注册）。 */
@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onLoginSuccess: () -> Unit,
    onOpenUserAgreement: () -> Unit = LoginScreenLoginScreenClosure,
    onOpenPrivacyPolicy: () -> Unit = LoginScreenLoginScreenClosure2
) {
    // viewModel() keeps one instance per ViewModelStoreOwner. The factory, which injects
    // AppContainer.authRepository, therefore runs only when no instance exists yet.
    val viewModel: LoginViewModel = viewModel(factory = LoginViewModelFactory(AppContainer.authRepository))
    // Collects only while the lifecycle is at least STARTED; each new state recomposes the readers
    // below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // remember without keys reads ANDROID_ID once per composition lifetime. Recomposition reuses
    // the value; re-entering composition reads it again.
    val deviceId = remember { loginDeviceId(context) }
    // Manufacturer and model joined by a space, computed once, like the id.
    val deviceName = remember { "${Build.MANUFACTURER} ${Build.MODEL}" }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 20.dp)
    ) {
        // The clickable sits on the row, so tapping either the arrow or the label calls onBack.
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .clickable(onClick = onBack),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null because the row's clickable merges its children, letting
            // the text beside the icon label the control.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color(0xFF007AFF)
            )
            Spacer(Modifier.width(4.dp))
            Text("返回", color = Color(0xFF007AFF), style = MaterialTheme.typography.bodyLarge)
        }
        Text(
            text = "登录 / 注册",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(top = 24.dp, bottom = 6.dp)
        )
        Text(
            text = "输入手机号获取验证码，验证后直接进入",
            color = Color.Gray,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(24.dp))
        // KeyboardType.Phone only picks the keyboard layout and filters nothing, so pasted text
        // reaches updatePhone as is.
        OutlinedTextField(
            value = state.phoneNumber,
            onValueChange = viewModel::updatePhone,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("手机号") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
        )
        Spacer(Modifier.height(12.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // weight(1f) gives the field whatever width the button leaves. NumberPassword shows a
            // numeric pad, but with no visual transformation the code stays visible.
            OutlinedTextField(
                value = state.verifyCode,
                onValueChange = viewModel::updateCode,
                modifier = Modifier.weight(1f),
                label = { Text("验证码") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
            // Enabled only when no send is in flight and countdown is 0. For example, a countdown
            // of 45 shows "45s" and keeps the button disabled until it reaches 0.
            TextButton(
                onClick = viewModel::sendSms,
                enabled = !state.isSendingSms && state.countdown == 0
            ) {
                Text(if (state.countdown > 0) "${state.countdown}s" else "获取验证码")
            }
        }
        Row(
            modifier = Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The new checked value is ignored; toggleAgreement decides what isAgreed becomes.
            Checkbox(checked = state.isAgreed, onCheckedChange = { viewModel.toggleAgreement() })
            Text("我已阅读并同意", style = MaterialTheme.typography.bodySmall)
            // The link texts only call their callbacks and leave the agreement state unchanged.
            // The default callbacks apply when the caller passes none.
            Text(
                text = "《用户协议》",
                color = Color(0xFF2146D0),
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.clickable(onClick = onOpenUserAgreement)
            )
            Text("与", style = MaterialTheme.typography.bodySmall)
            Text(
                text = "《隐私政策》",
                color = Color(0xFF2146D0),
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.clickable(onClick = onOpenPrivacyPolicy)
            )
        }
        Spacer(Modifier.height(20.dp))
        // enabled depends only on isLoggingIn, not on isAgreed or the field contents.
        Button(
            onClick = {
                viewModel.login(deviceId, deviceName, LoginScreenLoginScreenClosure3x1x6x1(viewModel, onLoginSuccess))
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = !state.isLoggingIn,
            shape = RoundedCornerShape(12.dp)
        ) {
            // While isLoggingIn is true, the spinner replaces the label and the button is
            // disabled, which blocks repeat taps.
            if (state.isLoggingIn) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            } else {
                Text("登录", fontWeight = FontWeight.SemiBold)
            }
        }
    }

    // The dialog stays as long as dialogMessage is non-null. Back presses, outside taps and the
    // confirm button all use the same callback built from viewModel.
    state.dialogMessage?.let { message ->
        AlertDialog(
            onDismissRequest = LoginScreenLoginScreenClosure4x2x1(viewModel),
            confirmButton = {
                TextButton(onClick = LoginScreenLoginScreenClosure4x2x1(viewModel)) { Text("好的") }
            },
            title = { Text("提示") },
            text = { Text(message) }
        )
    }
}

/**
 * Suppresses the lint check on reading ANDROID_ID. A null or blank value falls back to
 * "unknown-device", so every such device sends the same id.
 */
@SuppressLint("HardwareIds")
private fun loginDeviceId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        ?.takeIf { it.isNotBlank() } ?: "unknown-device"
