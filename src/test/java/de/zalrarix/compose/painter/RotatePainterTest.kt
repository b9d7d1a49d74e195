/*
 * Checks RotatePainter by drawing it into a bitmap of its own intrinsic size and comparing pixel
 * rows of the 3x2 test image. Quarter turns swap the intrinsic width and height. Angles of a full
 * turn or more reduce to their remainder. Other angles are rejected when the painter is built.
 */
package de.zalrarix.compose.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import de.zalrarix.compose.A
import de.zalrarix.compose.B
import de.zalrarix.compose.C
import de.zalrarix.compose.D
import de.zalrarix.compose.E
import de.zalrarix.compose.F
import de.zalrarix.compose.rows
import de.zalrarix.compose.testImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RotatePainterTest {
    private val painter = BitmapPainter(testImage())

    /**
     * Draws at density 1, so one painter unit is one pixel. The intrinsic size is truncated to
     * whole pixels for the bitmap.
     */
    private fun Painter.drawn(): ImageBitmap {
        val image = ImageBitmap(intrinsicSize.width.toInt(), intrinsicSize.height.toInt())
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(image), intrinsicSize) {
            // Painter.draw is an extension on DrawScope declared inside Painter, so it needs both
            // receivers. with supplies the painter, and the surrounding lambda supplies the draw
            // scope.
            with(this@drawn) { draw(size) }
        }
        return image
    }

    @Test
    fun turnsTheDrawing() {
        val turned = RotatePainter(painter, 90)
        // Turning the 3x2 image by 90 degrees reports a 2x3 intrinsic size.
        assertEquals(Size(2f, 3f), turned.intrinsicSize)
        assertEquals(listOf(listOf(D, A), listOf(E, B), listOf(F, C)), turned.drawn().rows())
        assertEquals(Size(2f, 3f), RotatePainter(painter, 270).intrinsicSize)
        val upsideDown = RotatePainter(painter, 180)
        assertEquals(Size(3f, 2f), upsideDown.intrinsicSize)
        assertEquals(listOf(listOf(F, E, D), listOf(C, B, A)), upsideDown.drawn().rows())
    }

    @Test
    fun reducesFullTurnsAndRefusesOtherAngles() {
        // 450 = 360 + 90, so it draws exactly like a 90-degree turn.
        assertEquals(listOf(listOf(D, A), listOf(E, B), listOf(F, C)), RotatePainter(painter, 450).drawn().rows())
        // 45 degrees is rejected as soon as the painter is constructed, before anything is drawn.
        assertThrows(IllegalArgumentException::class.java) { RotatePainter(painter, 45) }
    }
}
