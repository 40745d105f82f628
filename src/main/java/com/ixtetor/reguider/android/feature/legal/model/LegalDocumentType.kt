/*
 * Enumerates two legal documents, each with a display title, a Markdown file name and a message
 * asking the user to check the network.
 */
package com.ixtetor.reguider.android.feature.legal.model

enum class LegalDocumentType(
    val title: String,
    val path: String,
    val fallbackText: String
) {
    USER_AGREEMENT(
        title = "用户协议",
        path = "user-agreement.md",
        fallbackText = "请检查网络连接以获取最新用户协议。"
    ),
    PRIVACY_POLICY(
        title = "隐私政策",
        path = "privacy-policy.md",
        fallbackText = "请检查网络连接以获取最新隐私政策。"
    )
}
