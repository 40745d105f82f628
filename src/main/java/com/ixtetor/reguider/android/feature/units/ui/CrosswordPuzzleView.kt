/*
 * Renders an interactive crossword. CrosswordPuzzleView builds a board layout and UI text from the
 * puzzle and owns the entered letters, a map from cell key to letter, along with the active word
 * and the focused cell. It passes these down with callbacks. CrosswordPuzzleBoardSection draws the
 * grid with pinch zoom and pan, and reads typing through a hidden text field that always holds a
 * sentinel. wordStatus recomputes every word's status from the letter map on each composition, and
 * those statuses drive cell colors, clue badges and the success dialog. rememberKeyboardHeightPx
 * measures the soft keyboard so content can stay above it.
 */
package com.ixtetor.reguider.android.feature.units.ui

import android.app.Activity
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzle
import com.ixtetor.reguider.android.feature.units.model.CrosswordPuzzleWord
import kotlinx.coroutines.launch

// Kept in the hidden input so that a backspace on an "empty" field still reaches onValueChange.
private const val CROSSWORD_INPUT_SENTINEL = "\u200B"

@Composable
fun CrosswordPuzzleView(crosswordPuzzle: CrosswordPuzzle, modifier: Modifier = Modifier, onBack: () -> Unit) {
    // The board and UI text are rebuilt only when a different puzzle, judged by equals, is passed
    // in.
    val board = remember(crosswordPuzzle) { CrosswordPuzzleBoardLayout(crosswordPuzzle.puzzle) }
    val uiText = remember(crosswordPuzzle) { CrosswordPuzzleResolvedUi(crosswordPuzzle.ui, board.orderedWords.size) }
    // Maps cell keys to single uppercase letters. A missing entry and a blank one are both treated
    // as empty everywhere, through isNullOrBlank and orEmpty. Because it is a snapshot map, every
    // write recomposes the cells and statuses that read it.
    val cellValues = remember(crosswordPuzzle) { mutableStateMapOf<String, String>() }
    // Starts on the first ordered word, or null when the puzzle has no words.
    var activeWordId by remember(crosswordPuzzle) { mutableStateOf(board.orderedWords.firstOrNull()?.id) }
    var focusedCellKey by remember(crosswordPuzzle) { mutableStateOf<String?>(null) }
    // These three dialog flags are not keyed on the puzzle, so their values carry over if a
    // different puzzle is passed in.
    var showClues by remember { mutableStateOf(false) }
    var showSuccess by remember { mutableStateOf(false) }
    var showAnswerKey by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val keyboardHeightPx = rememberKeyboardHeightPx()
    // window is null when the context is not an Activity, and then the soft input mode is left
    // untouched.
    val window = (LocalContext.current as? Activity)?.window

    // The board pans itself above the keyboard, so the window must not resize or pan.
    DisposableEffect(window) {
        // The current mode is saved and passed, together with the window, to the dispose handler.
        val previousSoftInputMode = window?.attributes?.softInputMode
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        CrosswordPuzzleViewCrosswordPuzzleViewInvokeInlinedOnDisposeClosure1x1(window, previousSoftInputMode)
    }

    // Requiring at least one word means an empty puzzle is never reported as solved. This is
    // recomputed on every composition from the current letters.
    val solved = board.orderedWords.isNotEmpty() &&
        board.orderedWords.all { wordStatus(board, cellValues, it.id).kind == CrosswordPuzzleWordStatusKind.CORRECT }
    // The effect restarts only when solved changes, so the success dialog opens once each time
    // solved goes from false to true. Dismissing it while the puzzle stays solved does not reopen
    // it.
    LaunchedEffect(solved) {
        if (solved) {
            focusedCellKey = null
            focusManager.clearFocus()
            showSuccess = true
        }
    }

    // Focus goes to the given cell if there is one. Otherwise it goes to the word's first empty
    // cell, then to its first cell. For a word with cells A, B, C where A is filled, focus lands
    // on B. A word with no cells leaves focus null.
    fun selectWord(wordId: String, cellKey: String?) {
        activeWordId = wordId
        val keys = crosswordWordCellKeys(board, wordId)
        focusedCellKey = cellKey ?: keys.firstOrNull { cellValues[it].isNullOrBlank() } ?: keys.firstOrNull()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFFF5F6FA))
    ) {
        TextButton(onClick = onBack, modifier = Modifier.padding(horizontal = 8.dp), content = ComposableSingletonsVocabulary2ViewKt.lambda_1)
        // The bottom padding includes the keyboard height. The window no longer resizes, so this
        // extra padding is what lets the list scroll content above the keyboard.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                bottom = 24.dp + with(LocalDensity.current) { keyboardHeightPx.toDp() }
            ),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(uiText.headerTitle, fontSize = 26.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1D1D1F))
                    Text(uiText.subtitle, fontSize = 14.sp, color = Color(0xFF6D6D72))
                }
            }
            // This is item 1 of the list, after the header. The animateScrollToItem(1) calls that
            // bring the board into view depend on that position.
            item {
                CrosswordPuzzleBoardSection(
                    board = board,
                    uiText = uiText,
                    cellValues = cellValues,
                    activeWordId = activeWordId,
                    focusedCellKey = focusedCellKey,
                    keyboardHeightPx = keyboardHeightPx,
                    onSelectWord = { wordIds, toggle, cellKey ->
                        val current = activeWordId
                        val wordId = when {
                            // Tapping the already focused cell again, where two words cross,
                            // switches to the other word. For example, with 3-across active and
                            // wordIds [3-across, 2-down], the tap selects 2-down. Otherwise the
                            // current word is kept if it passes through the cell, or else the
                            // cell's first word is used.
                            toggle && cellKey == focusedCellKey && current != null && wordIds.size > 1 ->
                                wordIds.firstOrNull { it != current } ?: current
                            current != null && current in wordIds -> current
                            else -> wordIds.first()
                        }
                        selectWord(wordId, cellKey)
                    },
                    onCommitInput = { cellKey, value ->
                        val keys = activeWordId?.let { crosswordWordCellKeys(board, it) }.orEmpty()
                        var key = cellKey
                        value.filter { it.isLetter() }.uppercase().forEach { letter ->
                            cellValues[key] = letter.toString()
                            // Non-letters are dropped and letters uppercased. Each letter is
                            // written, then the cursor moves to the next cell of the active word.
                            // At the last cell the cursor stays put, so any further letters
                            // overwrite that cell. For cells [k0, k1, k2, k3] with "abc" typed at
                            // k1, the cells get A, B and C, and focus ends on k3.
                            key = keys.getOrNull(keys.indexOf(key) + 1) ?: key
                        }
                        focusedCellKey = key
                    },
                    onFocusPrevious = { cellKey ->
                        if (!cellValues[cellKey].isNullOrBlank()) {
                            // Backspace on a filled cell clears it in place and keeps focus there.
                            // On an empty cell it clears the previous cell of the active word and
                            // moves focus there. On the first cell, getOrNull(-1) is null and
                            // nothing happens.
                            cellValues.remove(cellKey)
                        } else {
                            val keys = activeWordId?.let { crosswordWordCellKeys(board, it) }.orEmpty()
                            keys.getOrNull(keys.indexOf(cellKey) - 1)?.let { previous ->
                                cellValues.remove(previous)
                                focusedCellKey = previous
                            }
                        }
                    },
                    onDismissInput = {
                        focusedCellKey = null
                        focusManager.clearFocus()
                    },
                    onFocusSection = { scope.launch { listState.animateScrollToItem(1) } }
                )
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Shows a compact clue for the active word only, and only when board.word
                    // finds it. Tapping the clue opens the full clue list.
                    activeWordId?.let(board::word)?.let { word ->
                        CrosswordClueItem(
                            word = word,
                            clueText = formattedClueText(word.clue),
                            status = wordStatus(board, cellValues, word.id),
                            isSelected = true,
                            isCompact = true,
                            attemptText = wordAttemptText(board, cellValues, word.id),
                            onClick = { showClues = true }
                        )
                    }
                    Button(onClick = { showClues = true }, modifier = Modifier.fillMaxWidth()) {
                        Text(uiText.cluesTitle)
                    }
                }
            }
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showAnswerKey = !showAnswerKey },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(uiText.answerKeyTitle, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, color = Color(0xFF1D1D1F))
                        Text(if (showAnswerKey) "Hide" else "Show", color = Color(0xFF6185D8), fontSize = 14.sp)
                    }
                    if (showAnswerKey) {
                        // The answer key lists every answer, grouped into an across line and a
                        // down line, whenever it is toggled open.
                        answerKeyLines(board).forEach { Text(it, fontSize = 14.sp, color = Color(0xFF3A3A3C)) }
                    }
                }
            }
        }
    }

    // The dialogs sit outside the Column because each one opens in its own window.
    if (showClues) {
        CrosswordPuzzleClueListDialog(
            board = board,
            uiText = uiText,
            cellValues = cellValues,
            activeWordId = activeWordId,
            onSelectWord = { word ->
                showClues = false
                selectWord(word.id, null)
                scope.launch { listState.animateScrollToItem(1) }
            },
            onDismiss = { showClues = false }
        )
    }
    if (showSuccess) {
        CrosswordPuzzleSuccessDialog(uiText, board.orderedWords.size, onDismiss = { showSuccess = false })
    }
}

/**
 * Draws the board card. Letters, focus and the active word come in from the caller, while zoom,
 * pan and the measured viewport size and position are kept locally. Cell taps, typing, backspace
 * and Done are reported back through the callbacks, and the caller updates its state from them.
 */
@Composable
private fun CrosswordPuzzleBoardSection(
    board: CrosswordPuzzleBoardLayout,
    uiText: CrosswordPuzzleResolvedUi,
    cellValues: Map<String, String>,
    activeWordId: String?,
    focusedCellKey: String?,
    keyboardHeightPx: Int,
    onSelectWord: (List<String>, Boolean, String) -> Unit,
    onCommitInput: (String, String) -> Unit,
    onFocusPrevious: (String) -> Unit,
    onDismissInput: () -> Unit,
    onFocusSection: () -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // The root view height is read at composition and serves as the window height when finding
    // where the keyboard's top edge sits.
    val rootHeight = LocalView.current.rootView.height
    val viewportSize = remember { mutableStateOf(IntSize.Zero) }
    val viewportBoundsInRoot = remember { mutableStateOf(Rect.Zero) }
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    // The transform origin is top-left, so the scaled board spans width × scale. Keeping the
    // offset within [width × (1 − scale), 0] keeps the board covering the viewport. With width 300
    // and scale 2, x may range from −300 to 0; at scale 1 the range is [0, 0], so panning is
    // locked.
    fun clamp(value: Offset): Offset {
        val size = viewportSize.value
        return Offset(
            value.x.coerceIn(size.width * (1f - scale), 0f),
            value.y.coerceIn(size.height * (1f - scale), 0f)
        )
    }

    // Scale is held between 1 and 3, and rotation is ignored. Scale is updated first, so the pan
    // is clamped against the new scale.
    val transformState = rememberTransformableState { zoomChange, panChange, _ ->
        scale = (scale * zoomChange).coerceIn(1f, 3f)
        offset = clamp(offset + panChange)
    }

    // A non-null focused cell focuses the hidden field and shows the keyboard. A null cell does
    // nothing here; onDismissInput clears focus instead.
    LaunchedEffect(focusedCellKey) {
        if (focusedCellKey != null) {
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }
    // When zoomed in, pan the board so the active word sits in the part of the board the keyboard leaves visible.
    LaunchedEffect(activeWordId, focusedCellKey, keyboardHeightPx) {
        // Waits one frame so the layout callbacks have stored the current viewport size and bounds
        // before they are read.
        withFrameNanos(CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure1x1)
        val bounds = activeWordId?.let { crosswordWordBounds(board, it) } ?: return@LaunchedEffect
        val size = viewportSize.value
        // Skips the re-centering when not zoomed, not yet measured, or the grid has no rows or
        // columns. The last check also avoids dividing by zero below.
        if (scale <= 1f || size.width == 0 || board.rows <= 0 || board.cols <= 0) return@LaunchedEffect
        val viewport = viewportBoundsInRoot.value
        // Gives the part of the viewport above the keyboard's top edge, clamped to [1, viewport
        // height]. With viewport top 400 and bottom 1000, root 2000 and keyboard 900, the keyboard
        // top is 1100, min(1000, 1100) is 1000, and the result is 600. With a 1200 keyboard the
        // result is 400.
        val visibleHeight = (minOf(viewport.bottom, (rootHeight - keyboardHeightPx).toFloat()) - viewport.top)
            .coerceIn(1f, size.height.toFloat())
        val cellWidth = size.width / board.cols.toFloat()
        val cellHeight = size.height / board.rows.toFloat()
        // The word's center is computed in scaled pixels. Columns 0..4 with 60px cells at scale 2
        // give 2.5 × 60 × 2 = 300, so a 600px-wide viewport gets x offset 300 − 300 = 0.
        val centerX = (bounds.minCol + bounds.maxCol + 1) / 2f * cellWidth * scale
        val centerY = (bounds.minRow + bounds.maxRow + 1) / 2f * cellHeight * scale
        offset = clamp(Offset(size.width / 2f - centerX, visibleHeight / 2f - centerY))
    }

    // Each word's status is computed once per composition so every cell can look it up instead of
    // recomputing it.
    val statuses = board.orderedWords.associate { it.id to wordStatus(board, cellValues, it.id).kind }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(16.dp))
            .padding(12.dp)
            .focusSectionOnPointerDown(onFocusSection),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(uiText.boardTitle, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, color = Color(0xFF1D1D1F))
            Text(uiText.boardNote, fontSize = 12.sp, color = Color(0xFF8B93A7))
        }
        // A cols/rows aspect ratio makes square cells, and coerceAtLeast(1) avoids dividing by
        // zero for an empty grid. clipToBounds hides the zoomed grid outside the viewport.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(board.cols.coerceAtLeast(1) / board.rows.coerceAtLeast(1).toFloat())
                .clipToBounds()
                .onSizeChanged(CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x3x1(viewportSize))
                .onGloballyPositioned(CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x4x1(viewportBoundsInRoot))
                .transformable(transformState)
        ) {
            // The field's value is always rebuilt as the sentinel with the cursor after it, so
            // each edit arrives as a difference from that. Empty text means backspace deleted the
            // sentinel, and anything else is new input once the sentinel is stripped. The field is
            // one dp in size and fully transparent, and it is declared before the grid, which
            // draws over it.
            BasicTextField(
                value = TextFieldValue(CROSSWORD_INPUT_SENTINEL, TextRange(CROSSWORD_INPUT_SENTINEL.length)),
                onValueChange = { value ->
                    if (value.text.isEmpty()) {
                        CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x2x1(focusedCellKey, onFocusPrevious)()
                    } else {
                        val typed = value.text.replace(CROSSWORD_INPUT_SENTINEL, "")
                        // When stripping the sentinel leaves nothing, the change is ignored.
                        if (typed.isNotEmpty()) {
                            CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x1x1(focusedCellKey, onCommitInput)(typed)
                        }
                    }
                },
                modifier = Modifier
                    .size(1.dp)
                    .alpha(0f)
                    .focusRequester(focusRequester),
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    autoCorrectEnabled = false,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { onDismissInput() })
            )
            // The zoom and pan are applied only when drawing. Layout and hit testing use the
            // graphics-layer transform, so taps land on the scaled cells.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        translationX = offset.x
                        translationY = offset.y
                        // Top-left origin matches the offset range that clamp assumes.
                        transformOrigin = TransformOrigin(0f, 0f)
                    }
            ) {
                // Every row and column has weight 1, so the viewport is split into equal cells.
                for (row in 0 until board.rows) {
                    Row(modifier = Modifier.weight(1f)) {
                        for (col in 0 until board.cols) {
                            val cell = board.cell(row, col)
                            val cellModifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                            // A null cell is a block. Tapping it dismisses input.
                            if (cell == null) {
                                Box(
                                    cellModifier
                                        .background(Color(0xFFE9ECF2))
                                        .clickable(onClick = CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x3x1x1x1(onDismissInput))
                                )
                            } else {
                                // A cell shared by two words counts as correct if either word is
                                // correct, and as wrong only if neither is correct and one is
                                // wrong. Correct across with wrong down therefore shows as
                                // correct.
                                val kinds = cell.wordIds.map { statuses[it] }
                                val isCorrect = CrosswordPuzzleWordStatusKind.CORRECT in kinds
                                val state = CrosswordPuzzleCellState(
                                    value = cellValues[cell.key].orEmpty(),
                                    isActive = activeWordId in cell.wordIds,
                                    isCorrect = isCorrect,
                                    isWrong = !isCorrect && CrosswordPuzzleWordStatusKind.WRONG in kinds
                                )
                                CrosswordPuzzleCellBox(
                                    number = cell.number,
                                    state = state,
                                    isFocused = cell.key == focusedCellKey,
                                    modifier = cellModifier.clickable(
                                        onClick = CrosswordPuzzleViewCrosswordPuzzleBoardSectionClosure2x1x5x3x1x2(onSelectWord, cell)
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CrosswordPuzzleCellBox(number: Int?, state: CrosswordPuzzleCellState, isFocused: Boolean, modifier: Modifier) {
    // Background priority is focus, then wrong, then correct, then active word.
    val background = when {
        isFocused -> Color(0xFFB9CCFF)
        state.isWrong -> CrosswordPuzzleWordStatus.WRONG.background
        state.isCorrect -> CrosswordPuzzleWordStatus.CORRECT.background
        state.isActive -> Color(0xFFDDE7FF)
        else -> Color.White
    }
    Box(
        modifier = modifier
            .background(background)
            .border(0.5.dp, Color(0xFFC7CCD8)),
        contentAlignment = Alignment.Center
    ) {
        // The word number is drawn in the top-left corner only when the cell has one.
        number?.let {
            Text(
                it.toString(),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 2.dp),
                fontSize = 8.sp,
                color = Color(0xFF6D6D72)
            )
        }
        Text(
            state.value,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = when {
                state.isWrong -> CrosswordPuzzleWordStatus.WRONG.foreground
                state.isCorrect -> CrosswordPuzzleWordStatus.CORRECT.foreground
                else -> Color(0xFF1D1D1F)
            }
        )
    }
}

@Composable
private fun CrosswordPuzzleClueListDialog(
    board: CrosswordPuzzleBoardLayout,
    uiText: CrosswordPuzzleResolvedUi,
    cellValues: Map<String, String>,
    activeWordId: String?,
    onSelectWord: (CrosswordPuzzleWord) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White)
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(uiText.cluesTitle, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1D1D1F))
                        Text(uiText.cluesHint, fontSize = 13.sp, color = Color(0xFF8B93A7))
                    }
                    TextButton(onClick = onDismiss) { Text("Close") }
                }
                LazyColumn(
                    modifier = Modifier.heightIn(max = 480.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CrosswordPuzzleViewCrosswordPuzzleClueListDialogClosure1x1x1x2(board, cellValues, activeWordId, onSelectWord)(this)
                }
            }
        }
    }
}

@Composable
private fun CrosswordPuzzleSuccessDialog(uiText: CrosswordPuzzleResolvedUi, wordCount: Int, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            content = CrosswordPuzzleViewCrosswordPuzzleSuccessDialogClosure1x1(uiText, onDismiss, wordCount)
        )
    }
}

@Composable
internal fun TrophyCelebrationBadge() {
    Box(
        modifier = Modifier
            .size(72.dp)
            .background(Color(0xFFFFF4D6), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text("🏆", fontSize = 36.sp)
    }
}

@Composable
internal fun CrosswordClueSectionHeader(title: String) {
    Text(
        title.uppercase(),
        modifier = Modifier.padding(top = 8.dp),
        fontSize = 12.sp,
        fontWeight = FontWeight.Black,
        letterSpacing = 1.sp,
        color = Color(0xFF6185D8)
    )
}

@Composable
internal fun CrosswordClueItem(
    word: CrosswordPuzzleWord,
    clueText: String,
    status: CrosswordPuzzleWordStatus,
    isSelected: Boolean,
    isCompact: Boolean,
    attemptText: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isSelected) Color(0xFFEEF3FF) else Color(0xFFF7F8FB), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(if (isCompact) 10.dp else 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "${word.number}",
            fontWeight = FontWeight.Bold,
            color = Color(0xFF6185D8),
            modifier = Modifier.width(28.dp)
        )
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(clueText, fontSize = if (isCompact) 14.sp else 15.sp, color = Color(0xFF1D1D1F))
            if (!isCompact) {
                Text(attemptText, fontFamily = FontFamily.Monospace, letterSpacing = 3.sp, fontSize = 14.sp, color = Color(0xFF6D6D72))
            }
        }
        Spacer(Modifier.width(8.dp))
        Text(
            status.label,
            modifier = Modifier
                .background(status.background, RoundedCornerShape(8.dp))
                .padding(horizontal = 8.dp, vertical = 3.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = status.foreground
        )
    }
}

/**
 * Any direction other than "down", ignoring case, counts as Across, including unknown values.
 */
internal fun clueDirectionTitle(direction: String): String =
    if (direction.equals("down", ignoreCase = true)) "Down" else "Across"

internal fun formattedClueText(clue: String): String = clue.trim()

/** The keys of a word's cells, first letter first. */
private fun crosswordWordCellKeys(board: CrosswordPuzzleBoardLayout, wordId: String): List<String> {
    // The cells come from the word's start position and answer length, not from the board, so keys
    // may name cells the board lacks. Callers drop those keys through board.cell. An unknown word
    // id gives an empty list.
    val word = board.word(wordId) ?: return emptyList()
    val down = word.direction.equals("down", ignoreCase = true)
    // Down words advance the row and all others advance the column. Row 2, column 3 with a
    // three-letter across answer gives (2,3), (2,4), (2,5).
    return word.answer.indices.map { index ->
        CrosswordPuzzleBoardLayout.key(word.row + if (down) index else 0, word.col + if (down) 0 else index)
    }
}

/**
 * Returns the minimum and maximum row and column over the word's cells that exist on the board, or
 * null if none exist.
 */
private fun crosswordWordBounds(board: CrosswordPuzzleBoardLayout, wordId: String): CrosswordWordBounds? {
    val cells = crosswordWordCellKeys(board, wordId).mapNotNull { board.cell(it) }
    if (cells.isEmpty()) return null
    return CrosswordWordBounds(cells.minOf { it.row }, cells.maxOf { it.row }, cells.minOf { it.col }, cells.maxOf { it.col })
}

internal fun wordStatus(board: CrosswordPuzzleBoardLayout, cellValues: Map<String, String>, wordId: String): CrosswordPuzzleWordStatus {
    val snapshots = crosswordWordCellKeys(board, wordId).mapNotNull { key ->
        board.cell(key)?.let { CrosswordCellSnapshot(value = cellValues[key].orEmpty(), answer = it.answer) }
    }
    // Check order matters. All blank, or no cells at all, gives EMPTY; any blank gives PROGRESS;
    // all matching case-insensitively gives CORRECT; otherwise WRONG. For answer CAT, "C","A",""
    // is PROGRESS and "C","A","R" is WRONG.
    return when {
        snapshots.all { it.value.isBlank() } -> CrosswordPuzzleWordStatus.EMPTY
        snapshots.any { it.value.isBlank() } -> CrosswordPuzzleWordStatus.PROGRESS
        snapshots.all { it.value.equals(it.answer, ignoreCase = true) } -> CrosswordPuzzleWordStatus.CORRECT
        else -> CrosswordPuzzleWordStatus.WRONG
    }
}

/**
 * Joins one piece per cell, derived from that cell's current value and in word order, into the
 * text shown under a full-size clue.
 */
internal fun wordAttemptText(board: CrosswordPuzzleBoardLayout, cellValues: Map<String, String>, wordId: String): String =
    crosswordWordCellKeys(board, wordId).joinToString(separator = "") { key ->
        CrosswordPuzzleViewWordAttemptTextClosure2(cellValues[key].orEmpty())
    }

/**
 * The across line comes before the down line, and a direction with no words is left out. Words
 * whose direction is neither across nor down appear in neither line.
 */
internal fun answerKeyLines(board: CrosswordPuzzleBoardLayout): List<String> =
    listOf("across", "down").mapNotNull { direction ->
        val answers = board.orderedWords.filter { it.direction.equals(direction, ignoreCase = true) }
        if (answers.isEmpty()) null
        else clueDirectionTitle(direction) + ": " + answers.joinToString("   ", transform = CrosswordPuzzleViewAnswerKeyLinesAnswersClosure1x1)
    }

/**
 * Returns the gap between the root view's bottom and the bottom of the visible display frame,
 * floored at 0. The gap is recomputed on every global layout. Root height 2400 with visible bottom
 * 1500 gives 900. Writing to the int state recomposes every reader.
 */
@Composable
internal fun rememberKeyboardHeightPx(): Int {
    val view = LocalView.current
    var height by remember { mutableIntStateOf(0) }
    DisposableEffect(view) {
        val windowView = view.rootView
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = android.graphics.Rect()
            windowView.getWindowVisibleDisplayFrame(visible)
            height = (windowView.height - visible.bottom).coerceAtLeast(0)
        }
        windowView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The listener and the view it was added to are handed to the dispose handler.
        CrosswordPuzzleViewRememberKeyboardHeightPxInvokeInlinedOnDisposeClosure1x1(windowView, listener)
    }
    return height
}

/**
 * pointerInput is keyed on the callback, so a new lambda restarts gesture handling. Every gesture
 * in the section goes to a handler built from onFocusSection, which CrosswordPuzzleView uses to
 * scroll the board into view.
 */
internal fun Modifier.focusSectionOnPointerDown(onFocusSection: () -> Unit): Modifier =
    pointerInput(onFocusSection) {
        awaitEachGesture(CrosswordPuzzleViewFocusSectionOnPointerDownClosure1x1(onFocusSection))
    }
