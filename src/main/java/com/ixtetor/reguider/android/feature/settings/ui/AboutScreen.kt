/*
 * Draws a stateless about screen. A tappable back row calls onBack, and below a fixed gap the app
 * name and the version string from AppInfo sit centered horizontally.
 */
package com.ixtetor.reguider.android.feature.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.ixtetor.reguider.android.core.config.AppInfo

/** 关于：应用名称与版本。 */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // Background comes before the horizontal padding, so the color fills the full width while the
    // content is inset by 16dp.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F7FA))
            .padding(horizontal = 16.dp)
    ) {
        // Clickable is applied after the top padding, so the tap target is just the icon and the
        // label, not the 12dp above them.
        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .clickable(onClick = onBack),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color(0xFF007AFF)
            )
            Spacer(Modifier.width(4.dp))
            Text("返回", color = Color(0xFF007AFF), style = MaterialTheme.typography.bodyLarge)
        }
        // A fixed 64dp gap places the name block near the top rather than centering it vertically.
        Spacer(Modifier.height(64.dp))
        // fillMaxWidth gives CenterHorizontally the full width to center in. Without it the column
        // would wrap its content and sit at the start edge.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "REGuider",
                color = Color(0xFF1B1730),
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            // The version is read from AppInfo.versionName each time this composes.
            Text(
                text = "版本 ${AppInfo.versionName}",
                color = Color(0xFF8E8E93),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
