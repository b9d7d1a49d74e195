/*
 * Draws a wrapped painter turned by 0, 90, 180 or 270 degrees. The constructor reduces the
 * rotation modulo 360 and rejects any other angle. For quarter turns, intrinsicSize swaps width
 * and height. Each draw saves the canvas, rotates about the center of the draw area, draws the
 * wrapped painter at the resulting size, then restores both canvas and size.
 */
package de.zalrarix.compose.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import kotlin.math.max

class RotatePainter(val painter: Painter, rotation: Int) : Painter() {
    /**
     * 450 becomes 90, while a negative remainder such as -90 is clamped to 0.
     */
    private val adjustedRotation = max(rotation % 360, 0)

    init {
        require(adjustedRotation == 0 || adjustedRotation == 90 || adjustedRotation == 180 || adjustedRotation == 270) { "Rotation must be one of 0, 90, 180, 270. Rotation = $rotation" }
    }

    // width and height are swapped for 90 and 270 degrees
    override val intrinsicSize: Size
        get() =
            if (adjustedRotation == 0 || adjustedRotation == 180) painter.intrinsicSize
            else Size(painter.intrinsicSize.height, painter.intrinsicSize.width)

    override fun DrawScope.onDraw() {
        if (adjustedRotation == 0 || adjustedRotation == 180) {
            val previousSize = drawContext.size
            drawContext.canvas.save()
            try {
                with(drawContext.transform) {
                    rotate(adjustedRotation.toFloat())
                }
                with(painter) { draw(size) }
            } finally {
                with(drawContext) {
                    // This runs in finally, so a failing draw still leaves the canvas and draw
                    // size as they were found.
                    canvas.restore()
                    // restore the original size
                    size = previousSize
                }
            }
        } else {
            val previousSize = drawContext.size
            drawContext.canvas.save()
            try {
                with(drawContext.transform) {
                    // For a 200x100 area delta is 50, so the inset leaves a 100x200 box with the
                    // same center, which the 90 or 270 degree turn maps back onto 200x100.
                    val delta = (size.width - size.height) / 2
                    inset(delta, -delta, delta, -delta)
                    rotate(adjustedRotation.toFloat())
                }
                with(painter) { draw(size) }
            } finally {
                with(drawContext) {
                    canvas.restore()
                    // restore the original size
                    size = previousSize
                }
            }
        }
    }

}
