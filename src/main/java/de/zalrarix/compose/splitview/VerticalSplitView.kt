/*
 * Lays out two composable panes side by side, split at a draggable vertical bar. The bar's x
 * offset is one remembered Dp state. It sets the left pane's width, and the right pane gets the
 * rest. It also places the separator line and the handle, so a drag that updates it moves all of
 * them on the next frame. A flag picks either a small rounded touch handle or a thin full-height
 * bar as the drag target.
 */
package de.zalrarix.compose.splitview

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.min

import de.zalrarix.compose.cursorForResize

@Composable
fun VerticalSplitView(
    minWidthLeft: Dp = 100.dp,
    minWidthRight: Dp = 100.dp,
    leftView: @Composable () -> Unit,
    rightView: @Composable () -> Unit,
    initialLeftWidthWeight: Float = 0.5f,
    nobBackgroundColor: Color = Color.LightGray,
    nobBorderColor: Color = Color.DarkGray,
    separatorLineColor: Color = Color.DarkGray,
    optimizeForTouchDevice: Boolean = false,
) {
    val density = LocalDensity.current
    BoxWithConstraints {
        // constraints.maxWidth is in pixels; converting it to Dp lets it mix with the Dp widths
        // below.
        val width = with(density) { constraints.maxWidth.toDp() }
        // Right edge of the bar's range. For example, with width 600dp and minWidthRight 100dp,
        // maxPos is 500dp.
        val maxPos = width - minWidthRight //parentMaxWidth - rightViewMinWidth
        // Computed only on first composition and not clamped. With 600dp and weight 0.5 it starts
        // at 300dp.
        var barPosition by remember { mutableStateOf(width * initialLeftWidthWeight) }

        Box {
            Row {
                Box(Modifier.fillMaxHeight().width(barPosition)) {
                    leftView()
                }
                // Subtracting barPosition from the total makes the two panes always add up to the
                // full measured width.
                Box(Modifier.fillMaxHeight().width(width - barPosition)) {
                    rightView()
                }
            }
            // The Row is empty and full-size only so that drawBehind has a canvas over both panes
            // for the separator.
            Row(
                Modifier.fillMaxSize().drawBehind {
                    // Draw scope works in pixels, so the Dp position is converted back before
                    // drawing the 1-pixel line.
                    val x = with(density) { barPosition.toPx() }
                    drawLine(
                        color = separatorLineColor,
                        start = Offset(x,0f),
                        end = Offset(x,size.height),
                        strokeWidth = 1f,
                    )
                },
            ) {}
            if(optimizeForTouchDevice) {
                val cornerRadius = 10.dp
                // The handle is a 20dp square, so the 10dp radius rounds it into a circle.
                val handleThickness = cornerRadius + cornerRadius
                val handleHeight = handleThickness
                // Touch-device optimized dragging handle
                Row(Modifier.align(Alignment.Center)) {
                    // Offsetting by half the thickness centres the handle on the separator. At
                    // 300dp the spacer is 290dp.
                    Spacer(Modifier.width(barPosition - handleThickness / 2))
                    Box(
                        Modifier
                            .width(handleThickness)
                            .height(handleHeight)
                            .align(Alignment.CenterVertically)
                            .clip(RoundedCornerShape(cornerRadius))
                            .border(2.dp, nobBorderColor)
                            .draggable(
                                state = rememberDraggableState { delta ->
                                    val shiftedPos = barPosition + with(density) { delta.toDp() }
                                    // The drag delta arrives in pixels. The position is capped at
                                    // maxPos first and then raised to minWidthLeft, so
                                    // minWidthLeft wins if the two conflict. At 300dp, a drag of
                                    // +250dp gives 550dp, which is clamped to 500dp.
                                    barPosition = max(min(shiftedPos, maxPos), minWidthLeft)
                                },
                                orientation = Orientation.Horizontal,
                                startDragImmediately = true,
                            )
                            .background(nobBackgroundColor)
                    )
                    // Fills the remaining width after the handle.
                    Spacer(Modifier.fillMaxWidth())
                }
            }
            else {
                val handleThickness = 4.dp
                Row(Modifier.align(Alignment.Center)) {
                    // With the 4dp bar at 300dp, this spacer is 298dp.
                    Spacer(Modifier.width(barPosition - handleThickness / 2))
                    Box(
                        Modifier
                            .width(handleThickness)
                            .fillMaxHeight()
                            .cursorForResize(true)
                            .draggable(
                                state = rememberDraggableState { delta ->
                                    val shiftedPos = barPosition + with(density) { delta.toDp() }
                                    // Uses the same clamping as the touch handle, so both modes
                                    // keep each pane at or above its minimum.
                                    barPosition = max(min(shiftedPos, maxPos), minWidthLeft)
                                },
                                orientation = Orientation.Horizontal,
                                startDragImmediately = true,
                            )
                    )
                    // Takes up the width left to the right of the thin bar.
                    Spacer(Modifier.fillMaxWidth())
                }
            }
        }
    }
}
