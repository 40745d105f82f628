package com.ixtetor.reguider.android.domain.model

/**
 * 意见反馈图片：图像字节、文件名与 MIME 类型。
 */
data class FeedbackImage(
    val bytes: ByteArray,
    val fileName: String,
    val mimeType: String = "image/jpeg",
)
