/*
 * Builds the course list screen and its course card. CourseListScreen paints a two-color vertical
 * gradient, draws CourseListBackgroundGlow behind a scrolling LazyColumn, and fills that column
 * with a header item, one indexed item per course and a footer item. CourseStageCard draws one
 * tappable card tinted by a course's soft, accent and glow colors. The card and its number badge
 * both get their soft shadow from the private iosCardShadow modifier. No state is kept here:
 * everything shown comes from the parameters and fixed values.
 */
package com.ixtetor.reguider.android.feature.course.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.ixtetor.reguider.android.core.ui.ReGuiderFontSize
import com.ixtetor.reguider.android.core.ui.ReGuiderLetterSpacing
import com.ixtetor.reguider.android.core.ui.ReGuiderLineHeight
import com.ixtetor.reguider.android.feature.course.model.Course

/**
 * The caller's modifier is applied only to the outer Box. The LazyColumn starts from a fresh
 * Modifier and fills whatever size that Box receives.
 */
@Composable
fun CourseListScreen(
    courses: List<Course>,
    modifier: Modifier = Modifier,
    onCourseClick: (Course) -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFFEDEDEF), Color(0xFFDEE2E8)),
                ),
            ),
    ) {
        // It is declared before the LazyColumn, so it is drawn first and sits behind the list.
        // Because it lives outside the column, it stays still while the cards scroll.
        CourseListBackgroundGlow()

        // statusBarsPadding keeps the first item below the status bar, and the content padding
        // adds 24dp at each side. spacedBy puts 10dp between every pair of items, including the
        // header and footer.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding(),
            contentPadding = PaddingValues(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The header is a list item rather than a fixed bar, so it scrolls away with the
            // cards.
            item { CourseListHeader() }

            // Each course becomes one item keyed by CourseListScreenCourseListScreenClosure1x1x1.
            // Its content is the result of
            // CourseListScreenCourseListScreenInvokeInlinedItemsIndexedDefaultClosure1x1x3 for
            // courses and onCourseClick, invoked with the item scope and the zero-based index from
            // itemsIndexed. The course value passed to the lambda is ignored.
            itemsIndexed(courses, key = CourseListScreenCourseListScreenClosure1x1x1) { index, _ ->
                CourseListScreenCourseListScreenInvokeInlinedItemsIndexedDefaultClosure1x1x3(courses, onCourseClick)(this, index)
            }

            // The footer is the last item, so it only appears after scrolling past every course.
            // With an empty list, the header and footer sit 10dp apart.
            item { CourseListFooter() }
        }
    }
}

@Composable
private fun CourseListHeader() {
    // This top padding adds to the LazyColumn's 8dp top padding, so the title starts 20dp below
    // the status bar inset.
    Column(
        modifier = Modifier.padding(top = 12.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = "Guider",
            color = Color(0xFF1C1C1E),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(
            text = "自学输入 · 引导输出 · 检验效果",
            color = Color(0xFF6D6D72),
            style = MaterialTheme.typography.bodySmall.copy(fontSize = ReGuiderFontSize.secondary),
        )
    }
}

@Composable
private fun CourseListFooter() {
    // fillMaxWidth lets TextAlign.Center centre the line across the full list width instead of
    // within the text's own width.
    Text(
        text = "按 STEP 1 → STEP 3 的顺序完成一次完整的阅读训练",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        color = Color(0xFF8E8E93),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelSmall.copy(fontSize = ReGuiderFontSize.badge),
    )
}

@Composable
private fun CourseListBackgroundGlow() {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // This 260dp circle is shifted 40dp left and 10dp up, so about 220dp of its width lies
        // right of the screen's left edge.
        Box(
            modifier = Modifier
                .size(260.dp)
                .offset(x = (-40).dp, y = (-10).dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(Color(0x335E5CE6), Color.Transparent),
                    ),
                    shape = CircleShape,
                ),
        )

        // Alignment is applied before the offset. The circle is first placed at the bottom-end
        // corner, then pushed 60dp right and 50dp down, leaving roughly 220 by 230dp inside the
        // Box.
        Box(
            modifier = Modifier
                .size(280.dp)
                .align(Alignment.BottomEnd)
                .offset(x = 60.dp, y = 50.dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(Color(0x33007AFF), Color.Transparent),
                    ),
                    shape = CircleShape,
                ),
        )
    }
}

/**
 * The card's onClick fires from a tap anywhere on it, padding included. index is shown exactly as
 * given, with no offset added.
 */
@Composable
internal fun CourseStageCard(
    course: Course,
    index: Int,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(24.dp)
    // Order matters here. The shadow comes before clip so it is drawn outside the rounded shape.
    // Background and border come after clip so they follow the 24dp corners. clickable comes
    // before padding so the whole card is the touch target, while only the children are inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 134.dp)
            .iosCardShadow(shape)
            .clip(shape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        course.softColor.copy(alpha = 0.56f),
                        Color.White.copy(alpha = 0.98f),
                    ),
                ),
            )
            .border(width =1.dp, color = Color.Black.copy(alpha = 0.04f), shape = shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        // The glows below are clipped by the card's shape. This 162dp circle is aligned to the
        // padded top-end corner, then moved 116dp right and 68dp up. That leaves about 46dp of it
        // inside the content area, plus the 14dp side padding, before the card edge cuts it off.
        Box(
            modifier = Modifier
                .size(162.dp)
                .align(Alignment.TopEnd)
                .offset(x = 116.dp, y = (-68).dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            course.glowPrimary.copy(alpha = 0.30f),
                            course.glowPrimary.copy(alpha = 0.07f),
                            Color.Transparent,
                        ),
                    ),
                    shape = CircleShape,
                ),
        )

        // Moving this 126dp circle 120dp left leaves only 6dp inside the content's left edge,
        // about 20dp counting padding. The 66dp downward shift puts its lower part below the card,
        // where it is clipped.
        Box(
            modifier = Modifier
                .size(126.dp)
                .align(Alignment.BottomStart)
                .offset(x = (-120).dp, y = 66.dp)
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            course.glowSecondary.copy(alpha = 0.18f),
                            course.glowSecondary.copy(alpha = 0.04f),
                            Color.Transparent,
                        ),
                    ),
                    shape = CircleShape,
                ),
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // This badge follows the same order as the card: shadow, then clip, then fill. It
                // uses a lighter 10dp elevation.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .iosCardShadow(RoundedCornerShape(15.dp), elevation = 10.dp)
                        .clip(RoundedCornerShape(15.dp))
                        .background(course.softColor),
                    contentAlignment = Alignment.Center,
                ) {
                    // Several digits must fit inside the 38dp badge, since the number is not
                    // shortened.
                    Text(
                        text = index.toString(),
                        color = course.accentColor,
                        fontWeight = FontWeight.ExtraBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(1.dp),
                ) {
                    Text(
                        text = course.stepLabel,
                        color = course.accentColor,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = ReGuiderFontSize.tiny,
                            letterSpacing = ReGuiderLetterSpacing.overline,
                        ),
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // weight(1f) gives the title all the width left after the tag and spacer.
                        // A long title then wraps instead of pushing the tag out of the row.
                        Text(
                            text = course.title,
                            modifier = Modifier.weight(1f),
                            color = Color(0xFF1C1C1E),
                            style = MaterialTheme.typography.titleLarge.copy(lineHeight = ReGuiderLineHeight.body),
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // The tag keeps its natural width because only the title has a weight.
                        Text(
                            text = course.tag,
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(course.softColor)
                                .padding(horizontal = 12.dp, vertical = 6.dp),
                            color = course.accentColor,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.labelSmall.copy(letterSpacing = ReGuiderLetterSpacing.eyebrow),
                        )
                    }
                }
            }

            Text(
                text = course.shortTitle,
                color = Color(0xFF6D6D72),
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = ReGuiderFontSize.secondary,
                    lineHeight = ReGuiderLineHeight.tight,
                ),
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                // The weighted spacer takes all the free width, pushing the label to the right
                // end.
                Spacer(modifier = Modifier.weight(1f))
                // This label has no click handler of its own, so taps on it reach the card's
                // clickable.
                Text(
                    text = "进入详情",
                    modifier = Modifier
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White.copy(alpha = 0.74f))
                        .border(1.dp, Color.Black.copy(alpha = 0.06f), RoundedCornerShape(14.dp))
                        .padding(horizontal = 12.dp, vertical = 7.dp),
                    color = Color(0xFF1C1C1E),
                    style = MaterialTheme.typography.labelSmall.copy(fontSize = ReGuiderFontSize.badge),
                )
            }
        }
    }
}

/**
 * clip = false leaves clipping to the caller, which clips with the same shape afterwards. Ambient
 * and spot colors share one faint black, and elevation defaults to 16dp unless a caller passes
 * another value.
 */
private fun Modifier.iosCardShadow(
    shape: Shape,
    elevation: Dp = 16.dp,
): Modifier = this.shadow(
    elevation = elevation,
    shape = shape,
    clip = false,
    ambientColor = Color.Black.copy(alpha = 0.08f),
    spotColor = Color.Black.copy(alpha = 0.08f),
)
