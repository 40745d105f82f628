/*
 * Lays out the top bar of the resource pages as one row. A clickable Back group sits on the left,
 * a bold single-line title fills the middle, and a row of actions sits on the right. The slot
 * overload builds that row. The icon overload fills its actions slot with one IconButton whose
 * tint depends on hasResource.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Top bar of the resource pages: Back, the title, and one action icon (dimmed while the resource is not ready). */
@Composable
internal fun ResourceTopBar(
    title: String,
    onBack: () -> Unit,
    icon: ImageVector,
    hasResource: Boolean,
    onAction: () -> Unit
) {
    // Delegates to the slot overload below, putting a single icon button in the actions slot.
    ResourceTopBar(title = title, onBack = onBack) {
        // The click always reaches onAction; hasResource only switches the tint between blue and
        // grey.
        IconButton(onClick = onAction) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = if (hasResource) Color(0xFF007AFF) else Color(0xFFAEAEB2)
            )
        }
    }
}

/**
 * Slot version; actions defaults to empty, which leaves the right-hand row with no content.
 */
@Composable
internal fun ResourceTopBar(
    title: String,
    onBack: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and the Back label share one clickable row, so tapping either one triggers
        // onBack.
        Row(
            modifier = Modifier.clickable(onClick = onBack),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color(0xFF007AFF)
            )
            Text("Back", color = Color(0xFF007AFF), modifier = Modifier.padding(start = 4.dp), fontSize = 17.sp)
        }
        // weight(1f) gives the title whatever width remains between the back group and the
        // actions, so it is centred in that space rather than across the whole bar, and it is cut
        // to one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium
        )
        // The actions lambda runs in this RowScope, so callers can place several vertically
        // centred icons side by side.
        Row(verticalAlignment = Alignment.CenterVertically, content = actions)
    }
}
