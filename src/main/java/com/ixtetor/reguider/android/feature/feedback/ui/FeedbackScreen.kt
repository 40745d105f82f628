package com.ixtetor.reguider.android.feature.feedback.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixtetor.reguider.android.app.AppContainer
import com.ixtetor.reguider.android.domain.model.FeedbackImage
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cap on attached screenshots, checked in two places: the picker callback trims new picks to the
 * remaining slots, and the add tile is hidden once the list reaches this size.
 */
private const val MAX_IMAGE_COUNT = 3

/** 意见反馈页：内容区可滚动。 */
@Composable
fun FeedbackScreen(
    modifier: Modifier = Modifier,
    onClose: () -> Unit
) {
    val viewModel: FeedbackViewModel = viewModel(factory = FeedbackViewModelFactory(AppContainer.feedbackRepository))
    val state = viewModel.uiState.collectAsStateWithLifecycle().value
    val context = LocalContext.current
    // Picked image URIs live only in this remembered snapshot list, not in the view model's state.
    // Adding or removing an entry recomposes the preview row, and the list is passed as it stands
    // to submit.
    val pickedUris = remember { mutableStateListOf<Uri>() }
    val photoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isEmpty()) return@rememberLauncherForActivityResult
        // Slots left before this pick, clamped so the value never goes negative. For example, with
        // 1 image already picked and 4 chosen now, remaining is 2, so only the first 2 new,
        // distinct URIs are kept.
        val remaining = (MAX_IMAGE_COUNT - pickedUris.size).coerceAtLeast(0)
        // At the cap every returned URI is dropped. Normally this cannot happen, because the add
        // tile is not shown at the cap.
        if (remaining <= 0) return@rememberLauncherForActivityResult
        // Duplicates within one pick and URIs already attached are removed before trimming to the
        // free slots. This keeps the same image from taking two slots.
        uris
            .distinct()
            .filterNot { it in pickedUris }
            .take(remaining)
            .forEach { pickedUris.add(it) }
    }
    // A description made only of whitespace counts as empty and keeps the send button disabled.
    // The contact field is optional and is not checked.
    val canSubmit = state.description.trim().isNotEmpty()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .clickable { onClose() },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color(0xFF007AFF)
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = "返回",
                    color = Color(0xFF007AFF),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            Text(
                text = "意见反馈",
                modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            Text(
                text = "问题描述",
                color = Color(0xFF6D6D72),
                modifier = Modifier.padding(bottom = 10.dp),
                style = MaterialTheme.typography.bodyMedium
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                OutlinedTextField(
                    value = state.description,
                    onValueChange = viewModel::updateDescription,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(130.dp),
                    placeholder = { Text("请输入描述", color = Color(0xFF9EB1B1)) }
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each preview removes its own position from the list. After a removal the row
                    // recomposes, so later previews get fresh indexes.
                    pickedUris.forEachIndexed { index, uri ->
                        FeedbackImagePreview(
                            uri = uri,
                            onRemove = { pickedUris.removeAt(index) }
                        )
                    }
                    // The add tile appears only while fewer than MAX_IMAGE_COUNT images are
                    // attached, so at most three previews plus no tile are shown at the cap.
                    if (pickedUris.size < MAX_IMAGE_COUNT) {
                        Box(
                            modifier = Modifier
                                .size(80.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0xFFF2F3F7))
                                .border(1.dp, Color(0xFFCBCDD4), RoundedCornerShape(8.dp))
                                .clickable { photoLauncher.launch("image/*") },
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Add,
                                contentDescription = null,
                                tint = Color(0xFF8E8E93)
                            )
                        }
                    }
                }
                Text(
                    text = "上传截图能帮我们更快解决问题 (最多3张，总大小不超过 5MB)",
                    color = Color(0xFF9C9CA3),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "联系方式",
                color = Color(0xFF6D6D72),
                modifier = Modifier.padding(bottom = 10.dp),
                style = MaterialTheme.typography.bodyMedium
            )
            OutlinedTextField(
                value = state.contact,
                onValueChange = viewModel::updateContact,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("请输入手机号/QQ/微信 (选填)", color = Color(0xFF9EB1B1)) },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Sending goes through viewModel.submit with the Android context and the current
            // picked URIs.
            Button(
                onClick = {
                    viewModel.submit(FeedbackScreenFeedbackScreenClosure1x1x5x1(context, pickedUris))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = canSubmit && !state.isSubmitting,
                shape = RoundedCornerShape(12.dp)
            ) {
                if (state.isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text("发送反馈", fontWeight = FontWeight.SemiBold)
                }
            }
            Text(
                text = "您的反馈对我们非常重要，我们会尽快处理。",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 20.dp),
                color = Color(0xFF9C9CA3),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
    // The dialog is shown whenever the view model reports a message. Tapping outside it calls
    // dismissDialog, while the confirm button gets the view model, the message and onClose so it
    // can decide what happens after acknowledgement.
    state.dialogMessage?.let { message ->
        AlertDialog(
            onDismissRequest = viewModel::dismissDialog,
            confirmButton = {
                TextButton(
                    onClick = FeedbackScreenFeedbackScreenClosure2x2x1(viewModel, message, onClose)
                ) { Text("好的") }
            },
            title = { Text("提示") },
            text = { Text(message) }
        )
    }
}

@Composable
private fun FeedbackImagePreview(uri: Uri, onRemove: () -> Unit) {
    Box(
        modifier = Modifier.size(80.dp)
    ) {
        // The ImageView is created once by the shared factory. The update block runs again when
        // uri changes, so a view reused after a removal shows the new image.
        AndroidView(
            factory = FeedbackScreenFeedbackImagePreviewClosure1x1,
            modifier = Modifier
                .matchParentSize()
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFFF2F2F7)),
            update = { imageView ->
                imageView.setImageURI(uri)
            }
        )
        // A small circular close button in the top-end corner calls onRemove for this preview.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(20.dp)
                .background(Color.White, CircleShape)
                .clickable(onClick = onRemove),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color(0xFF8E8E93)
            )
        }
    }
}

/**
 * Decoding and compression run on the IO dispatcher, away from the main thread. Each URI is
 * re-encoded as JPEG, so the MIME type is always image/jpeg whatever the source format was. File
 * names follow list order, for example upload_0.jpg, upload_1.jpg. If any single image fails, the
 * exception propagates and no list is returned.
 */
internal suspend fun buildFeedbackImages(context: Context, uris: List<Uri>): List<FeedbackImage> = withContext(Dispatchers.IO) {
    uris.mapIndexed { index, uri ->
        FeedbackImage(
            bytes = readJpegBytes(context, uri),
            fileName = "upload_${index}.jpg",
            mimeType = "image/jpeg"
        )
    }
}

/**
 * The whole image is decoded into a Bitmap, then compressed to JPEG at quality 70 in memory. The
 * bytes are returned, not written to a file.
 */
private fun readJpegBytes(context: Context, uri: Uri): ByteArray {
    val bitmap = decodeBitmapFromUri(context, uri)
    return ByteArrayOutputStream().use { output ->
        val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)
        // The bitmap is recycled before the result is checked, so its pixel memory is released
        // even when compression fails.
        bitmap.recycle()
        // Throws IllegalStateException when compress reports failure. The caller sees this as a
        // failed build of the whole image list.
        if (!ok) error("图片压缩失败")
        output.toByteArray()
    }
}

/**
 * Chooses the decoder by platform level: ImageDecoder on API 28 (P) and above, BitmapFactory below
 * it. Both paths either return a Bitmap or throw.
 */
private fun decodeBitmapFromUri(context: Context, uri: Uri): Bitmap {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val source = ImageDecoder.createSource(context.contentResolver, uri)
        // The header callback receives the decoder, image info and source. Only the mutability
        // flag is set here, so the bitmap may come back immutable, which compress accepts.
        ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
            decoder.isMutableRequired = false
        }
    } else {
        // openInputStream can return null, and use closes the stream only when one was opened.
        context.contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input) { "无法读取图片" }
            // decodeStream returns null for data it cannot decode, and that is turned into an
            // IllegalStateException.
            BitmapFactory.decodeStream(input) ?: error("图片解码失败")
        }
    }
}
