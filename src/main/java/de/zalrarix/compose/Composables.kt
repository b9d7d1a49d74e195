/*
 * Declares density conversions tied to the current composition, plus expect declarations for
 * tooltips, resize and wait cursors, a list scrollbar and a file dialog. Each platform target has
 * to supply the matching actual implementations.
 */
package de.zalrarix.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import okio.Path

/**
 * Reads LocalDensity, so it only works inside composable code; at density 2, 10.dp gives 20f
 * pixels.
 */
@Composable
fun Dp.toPx(): Float = with(LocalDensity.current) { this@toPx.toPx() }

/**
 * This is the inverse of toPx; at density 2, 20 pixels gives 10.dp.
 */
@Composable
fun Int.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }

@Composable
expect fun ToolbarTooltipArea(
    contentDescription: String,
    modifier: Modifier,
    backgroundColor : Color,
    content: @Composable () -> Unit
)

@Composable
expect fun ThumbTooltipArea(
    image : ImageBitmap?,
    modifier: Modifier,
    borderColor: Color,
    content: @Composable () -> Unit
)

expect fun Modifier.cursorForResize(isHorizontal: Boolean): Modifier

expect fun Modifier.cursorForWait(isWaiting: Boolean): Modifier

@Composable
expect fun LazyColumnScrollbar(
    modifier: Modifier,
    scrollState: LazyListState,
    unhoverTransparent : Boolean
)

expect fun openFileDialog(title: String, allowedExtensions: List<String>, allowMultiSelection: Boolean): Set<Path>
