/*
 * Holds the API and web base addresses as compile-time constants and derives each document and
 * guide address from one of them by string concatenation.
 */
package com.ixtetor.reguider.android.core.network

/**
 * API 地址配置
 */
object APIConfig {
    const val BASE_URL: String = "https://app-host.example/re-guider/"

    const val WEB_BASE_URL: String = "https://app-host.example/"

    const val ANDROID_PRIVACY_POLICY_URL =
        "${BASE_URL}privacy-policy.md?platform=android"
    const val ANDROID_PRIVACY_POLICY_WEB_URL =
        "${WEB_BASE_URL}privacy-android.html"
    const val ANDROID_USER_AGREEMENT_URL =
        "${BASE_URL}user-agreement.md?platform=android"

    /**
     * The base already ends in a slash, so each guide path is appended directly.
     */
    const val SELF_STUDY_INPUT_GUIDE_URL = "$BASE_URL" + "articles/self-study-input"
    const val WRITE_AND_IMPROVE_GUIDE_URL = "$BASE_URL" + "articles/write-and-improve"
    const val GUIDED_OUTPUT_GUIDE_URL = "$BASE_URL" + "articles/guided-output"
    const val QUALITY_REVIEW_GUIDE_URL = "$BASE_URL" + "articles/quality-review"
}
