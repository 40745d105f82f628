/*
 * Renders one vocabulary academic module in Compose: a divider, an emoji-prefixed uppercase title,
 * optional English and (in bilingual mode) Chinese descriptions, then the module's entries.
 * VocabularyAcademicModule merges items, parts and forms into one list and picks a layout from the
 * lowercased module type. Comparison modules go to ComparisonEntries as label and description
 * rows. Every other type is laid out in a width-fitted grid of AcademicEntry cells. firstNonBlank
 * supplies the fallback chains that decide which word and which English or Chinese text each entry
 * shows.
 */
package com.ixtetor.reguider.android.feature.units.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtetor.reguider.android.feature.units.model.AcademicModule
import com.ixtetor.reguider.android.feature.units.model.AcademicModuleItem

@Composable
fun VocabularyAcademicModule(module: AcademicModule, bilingual: Boolean) {
    // A module without data draws nothing at all, not even the divider or the title.
    val data = module.data ?: return
    // The concatenation order sets the display order: items first, then parts, then forms. Entries
    // that repeat across the three lists are kept.
    val items = data.items + data.parts + data.forms
    // descCN counts only in bilingual mode, so in an English-only view a module with just a
    // Chinese description and no entries is skipped entirely.
    val hasDescription = data.descEN?.isNotBlank() == true || (bilingual && data.descCN?.isNotBlank() == true)
    if (items.isEmpty() && !hasDescription) return
    // The type is matched case-insensitively. Any unrecognised type gets the default emoji, the
    // default background and the two-column per-cell grid.
    val normalized = module.type.lowercase()
    HorizontalDivider(color = Color.LightGray.copy(alpha = .5f))
    // The title prefers titleEN and falls back to title.
    Text(
        when (normalized) {
            "structure" -> "🧩"
            "family" -> "👨‍👩‍👧"
            "association" -> "🔗"
            "comparison" -> "⚖️"
            else -> "📘"
        } + "  " + (module.titleEN ?: module.title).uppercase(),
        style = VocabularyTypography.moduleTitle
    )
    data.descEN?.takeIf { it.isNotBlank() }?.let {
        Text(it, color = vocabularyGray, style = VocabularyTypography.moduleContext)
    }
    if (bilingual) {
        data.descCN?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = vocabularyGray, style = VocabularyTypography.moduleContext)
        }
    }

    // Comparison modules bypass the grid, and the return stops the grid code below from also
    // running.
    if (normalized == "comparison") {
        ComparisonEntries(items = items, bilingual = bilingual)
        return
    }

    // family and structure share one tinted panel around the whole grid and allow up to three
    // columns. Other types tint each cell separately and allow at most two.
    val stackedLayout = normalized in listOf("family", "structure")
    val background = when (normalized) {
        "association" -> Color(0xFFEAF3FF)
        "structure" -> Color(0xFFF8F4FF)
        else -> Color(0xFFF9F9F9)
    }
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val density = LocalDensity.current
        val columnSpacing = 8f
        // The minimum column width grows with the user's font scale, so larger text yields fewer
        // columns.
        val minColumnWidth = 96f * density.fontScale
        // As many columns as fit at the scaled minimum width, capped by item count and layout kind
        val fittedColumns = ((maxWidth.value + columnSpacing) / (minColumnWidth + columnSpacing)).toInt().coerceAtLeast(1)
        // For example, 360dp wide at font scale 1.0 gives (360+8)/(96+8)=3.5, so 3 columns fit. A
        // family module with 5 items then gets min(5, min(3,3))=3 columns, and an association
        // module gets 2. Coercing the item count to at least 1 keeps columns positive for a
        // description-only module, since chunked rejects a size of 0.
        val columns = minOf(items.size.coerceAtLeast(1), minOf(fittedColumns, if (stackedLayout) 3 else 2))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (stackedLayout) {
                        Modifier
                            .background(background, RoundedCornerShape(12.dp))
                            .padding(10.dp)
                    } else {
                        Modifier
                    }
                ),
            verticalArrangement = Arrangement.spacedBy(columnSpacing.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // withIndex keeps each item's position in the whole list, which the structure "+"
            // separator relies on. chunked splits the list into rows of columns items, and the
            // last row may be shorter.
            items.withIndex().chunked(columns).forEach { rowItems ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // rowIndex is the position within the current row, not within the whole list.
                    rowItems.forEachIndexed { rowIndex, indexedItem ->
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .then(
                                    when {
                                        !stackedLayout -> {
                                            Modifier
                                                .background(background, RoundedCornerShape(12.dp))
                                                .padding(10.dp)
                                        }
                                        // Family cells after the first in a row get a 1dp vertical
                                        // line along their left edge, with 8dp of start padding so
                                        // the text clears it.
                                        normalized == "family" && rowIndex > 0 -> {
                                            Modifier
                                                .drawBehind {
                                                    drawLine(
                                                        color = Color.LightGray,
                                                        start = Offset(0f, 0f),
                                                        end = Offset(0f, size.height),
                                                        strokeWidth = 1.dp.toPx()
                                                    )
                                                }
                                                .padding(start = 8.dp)
                                        }
                                        else -> Modifier
                                    }
                                ),
                            horizontalArrangement = Arrangement.spacedBy(3.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The "+" goes before every structure item except the very first
                            // overall, so the first cell on each later row also starts with "+".
                            if (normalized == "structure" && indexedItem.index > 0) {
                                Text("+", modifier = Modifier.padding(top = 12.dp), color = Color.LightGray, fontSize = 16.sp)
                            }
                            AcademicEntry(
                                item = indexedItem.value,
                                typeKey = normalized,
                                bilingual = bilingual,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                    // Pads a short final row with weighted empty spacers so its cells keep the
                    // same width as cells in full rows.
                    repeat(columns - rowItems.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Draws one entry as a vertical stack, with typeKey selecting extras. Family shows an uppercase
 * label above the word. Structure uses the bold root style and shows an uppercase role.
 * Association colours the word blue.
 */
@Composable
private fun AcademicEntry(
    item: AcademicModuleItem,
    typeKey: String,
    bilingual: Boolean,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (typeKey == "family") {
            item.labelEN?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it.uppercase(),
                    color = vocabularyGray,
                    style = VocabularyTypography.moduleLabel
                )
            }
        }
        // The word falls back through displayTextEN, text, label and labelEN. If all are blank it
        // is an empty string, which is still emitted as a Text.
        val word = firstNonBlank(item.displayTextEN, item.text, item.label, item.labelEN)
        // highlight == true makes the word both blue and bold for any type.
        Text(
            word,
            color = if (item.highlight == true || typeKey == "association") vocabularyBlue else Color.Black,
            fontWeight = if (item.highlight == true || typeKey == "structure") FontWeight.Bold else FontWeight.Medium,
            style = if (typeKey == "structure") {
                VocabularyTypography.moduleRoot
            } else {
                VocabularyTypography.moduleWord
            }
        )
        if (typeKey == "structure") {
            item.role?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it.uppercase(),
                    color = Color(0xFFBF5AF2),
                    style = VocabularyTypography.moduleLabel
                )
            }
        }
        item.tag?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = vocabularyGray, style = VocabularyTypography.moduleLabel)
        }
        // English context falls back through contextEN, meaningEN and descEN, and a blank result
        // is not drawn.
        firstNonBlank(item.contextEN, item.meaningEN, item.descEN).takeIf { it.isNotBlank() }?.let {
            Text(it, color = vocabularyGray, style = VocabularyTypography.moduleContext)
        }
        item.source?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = vocabularyGray, style = VocabularyTypography.moduleContext)
        }
        if (bilingual) {
            // Family reads only wordFormMeaningCN, with no fallback. Other types chain through
            // five Chinese fields, ending with displayTextCN and labelCN.
            val chinese = if (typeKey == "family") {
                item.wordFormMeaningCN.orEmpty()
            } else {
                firstNonBlank(item.contextCN, item.meaningCN, item.descCN, item.displayTextCN, item.labelCN)
            }
            if (chinese.isNotBlank()) {
                Text(text = chinese, color = vocabularyGray, style = VocabularyTypography.moduleContext)
            }
        }
    }
}

/**
 * Draws all comparison items in one bordered, orange-tinted panel, with faint dividers between
 * consecutive items.
 */
@Composable
private fun ComparisonEntries(
    items: List<AcademicModuleItem>,
    bilingual: Boolean
) {
    val accent = Color(0xFFFF9F0A)
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFEF7E7), RoundedCornerShape(12.dp))
            .border(1.dp, accent.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
    ) {
        // Switches to the stacked layout when the panel is narrow or the text is scaled up. For
        // example, 300dp wide at scale 1.5 stacks, while 300dp at scale 1.0 places the label
        // beside the description.
        val stacked = maxWidth < 280.dp || LocalDensity.current.fontScale > 1.4f
        Column {
            items.forEachIndexed { index, item ->
                if (index > 0) HorizontalDivider(color = accent.copy(alpha = 0.1f))
                // The label and description are built as lambdas so the same content can be placed
                // in either the stacked column or the side-by-side row.
                val label: @Composable () -> Unit = {
                    Text(
                        firstNonBlank(item.displayTextEN, item.text, item.label, item.labelEN),
                        color = accent,
                        fontWeight = FontWeight.Bold,
                        style = VocabularyTypography.moduleWord
                    )
                }
                val description: @Composable () -> Unit = {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Unlike AcademicEntry, this English text is drawn even when every
                        // fallback is blank.
                        Text(
                            firstNonBlank(item.contextEN, item.meaningEN, item.descEN),
                            color = vocabularyGray,
                            style = VocabularyTypography.moduleContext
                        )
                        if (bilingual) {
                            // This Chinese fallback stops at descCN and omits displayTextCN and
                            // labelCN, which AcademicEntry also tries.
                            val chinese = firstNonBlank(item.contextCN, item.meaningCN, item.descCN)
                            if (chinese.isNotBlank()) {
                                Text(chinese, color = vocabularyGray, style = VocabularyTypography.moduleContext)
                            }
                        }
                    }
                }
                if (stacked) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        label()
                        description()
                    }
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // After the 10dp gap, the weights split the row 40% label and 60%
                        // description.
                        Box(
                            modifier = Modifier.weight(.4f),
                            contentAlignment = Alignment.TopStart
                        ) { label() }
                        Box(
                            modifier = Modifier.weight(.6f),
                            contentAlignment = Alignment.TopStart
                        ) { description() }
                    }
                }
            }
        }
    }
}

/**
 * Returns the first argument that is neither null nor whitespace-only, or an empty string when
 * none qualify. For example, firstNonBlank(null, " ", "go") returns "go".
 */
internal fun firstNonBlank(vararg values: String?): String = values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
