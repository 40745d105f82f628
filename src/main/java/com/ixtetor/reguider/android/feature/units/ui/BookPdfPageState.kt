package com.ixtetor.reguider.android.feature.units.ui

import com.ixtetor.reguider.android.feature.units.model.ResourceFile

// ─── Ders Kitabı PDF sayfa durumu ───

internal data class BookPdfPageState(
    val title: String,
    val resource: ResourceFile,
)
